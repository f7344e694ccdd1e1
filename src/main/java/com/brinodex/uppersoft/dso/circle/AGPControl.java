/*
 * Declares opening a named port, initialization, sending bytes for a string reply, and release.
 */
package com.brinodex.uppersoft.dso.circle;

public interface AGPControl {

	boolean openPort(String port);
	void init();
	String comm(byte[] csend);
	void release();
}
