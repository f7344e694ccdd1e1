/*
 * The four trigger kinds; each AbsTrigger subclass passes one to its constructor.
 */
package com.brinodex.uppersoft.dso.model.trigger;

public enum TrgTypeDefine {
	Edge, Pulse, Slope, Video;

}
