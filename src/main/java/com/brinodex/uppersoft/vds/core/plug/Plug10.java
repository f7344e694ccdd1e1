package com.brinodex.uppersoft.vds.core.plug;

/**
 * Sine (sin x / x) interpolation of a short record, 10 points for each sample.
 */
public class Plug10 {
	/** Samples on each side of a point that weigh in. */
	private static final int TAPS = 8;

	/**
	 * out[k] for k up to len * 10 lies k / 10 samples after in[0]; each sample comes through as
	 * it is.
	 */
	public static void sine_interpolate(int[] out, byte[] in, int len, int a, int b) {
		interpolate(out, in, len, 10);
	}

	static void interpolate(int[] out, byte[] in, int len, int rate) {
		for (int k = 0; k < len * rate; k++) {
			int m0 = k / rate;
			if (k % rate == 0) {
				out[k] = in[m0];
				continue;
			}
			double t = (double) k / rate, s = 0;
			for (int m = Math.max(0, m0 - TAPS + 1); m <= Math.min(len - 1, m0 + TAPS); m++) {
				double x = Math.PI * (t - m);
				// Hann window over the taps
				s += in[m] * Math.sin(x) / x * (0.5 + 0.5 * Math.cos(x / TAPS));
			}
			out[k] = (int) Math.round(s);
		}
	}
}
