package com.brinodex.uppersoft.vds.util;

public class ArrayLogger {
	public static void dbgArrayAlpha(byte[] arg0, int arg1, int arg2) {
	}
}
