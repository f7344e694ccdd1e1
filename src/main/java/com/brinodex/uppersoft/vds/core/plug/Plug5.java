package com.brinodex.uppersoft.vds.core.plug;

/**
 * Sine (sin x / x) interpolation of a short record, 5 points for each sample.
 */
public class Plug5 {
	public static void sine_interpolate(int[] out, byte[] in, int len) {
		Plug10.interpolate(out, in, len, 5);
	}
}
