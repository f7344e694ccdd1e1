/*
 * A debug hook taking a byte array, a start and a length.
 */
package com.brinodex.uppersoft.vds.util;

public class ArrayLogger {
	public static void dbgArrayAlpha(byte[] arr, int start, int len) {
	}
}
