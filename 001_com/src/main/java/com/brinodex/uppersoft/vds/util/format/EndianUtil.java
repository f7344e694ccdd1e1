package com.brinodex.uppersoft.vds.util.format;

public class EndianUtil {
	public static int nextIntB(byte[] arg0, int arg1) {
		return 0;
	}
}
