package com.brinodex.uppersoft.vds.core.plug;

/**
 * Linear interpolation that stretches a record to fill the screen.
 */
public class VDSource {
	/**
	 * rate points for each of the len samples of src from srcPos, into dst from dstPos.
	 */
	public static void genSimulateLinearPlug(int[] dst, int dstPos, int[] src, int srcPos, int len, int rate) {
		linear(dst, dstPos, src, srcPos, len, rate, 1);
	}

	/**
	 * 5 points for each 2 samples.
	 */
	public static void genSimulateLinearPlug_2_3(int[] dst, int dstPos, int[] src, int srcPos, int len, int unused) {
		linear(dst, dstPos, src, srcPos, len, 5, 2);
	}

	private static void linear(int[] dst, int dstPos, int[] src, int srcPos, int len, int m, int d) {
		for (int k = 0; k < len * m / d; k++) {
			int i = k * d / m, r = k * d % m;
			int a = src[srcPos + i], b = i + 1 < len ? src[srcPos + i + 1] : a;
			dst[dstPos + k] = a + (b - a) * r / m;
		}
	}
}
