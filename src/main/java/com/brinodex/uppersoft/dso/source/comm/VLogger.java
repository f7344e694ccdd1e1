/*
 * logln takes a line of text and does nothing with it.
 */
package com.brinodex.uppersoft.dso.source.comm;

public class VLogger {
	public void logln(String s) {
	}
}
