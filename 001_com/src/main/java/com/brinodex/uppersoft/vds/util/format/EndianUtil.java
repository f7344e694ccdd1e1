package com.brinodex.uppersoft.vds.util.format;

public class EndianUtil {
	public static int nextIntB(byte[] arr, int i) {
		return 0;
	}
}
