package com.brinodex.uppersoft.vds.core.wf.rt;

/**
 * How a record shorter than the screen is interpolated: plugDataLength samples are read, sine
 * interpolated sinePlugRate times, then linearly by linearPlugRate; the screen starts
 * pluggedTrgOffset points into the result.
 */
public class PlugInfo {
	public double linearPlugRate;
	public int plugDataLength;
	public int pluggedTrgOffset;
	public int sinePlugRate;
}
