package com.brinodex.uppersoft.vds.util.format;

public class EndianUtil {
	/**
	 * The big-endian int at arr[i..i+3].
	 */
	public static int nextIntB(byte[] arr, int i) {
		return (arr[i] & 0xff) << 24 | (arr[i + 1] & 0xff) << 16 | (arr[i + 2] & 0xff) << 8 | arr[i + 3] & 0xff;
	}

	/**
	 * v as 4 bytes from pos, low byte first.
	 */
	public static void writeIntL(byte[] buf, int pos, int v) {
		for (int i = 0; i < 4; i++, v >>= 8)
			buf[pos + i] = (byte) v;
	}
}
