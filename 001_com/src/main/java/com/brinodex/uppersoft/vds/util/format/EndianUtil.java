package com.brinodex.uppersoft.vds.util.format;

public class EndianUtil {
	public static int nextIntB(byte[] arr, int i) {
		return 0;
	}

	/**
	 * v as 4 bytes from pos, low byte first.
	 */
	public static void writeIntL(byte[] buf, int pos, int v) {
		for (int i = 0; i < 4; i++, v >>= 8)
			buf[pos + i] = (byte) v;
	}
}
