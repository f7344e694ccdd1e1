/*
 * Checks InplaceFFT2.fft against a direct O(n²) DFT with exponent -2πikt/n on an 8-point complex
 * input, within 1e-9, and checks that a length that is not a power of two throws.
 */
package com.brinodex.uppersoft.vds.core.fft.other;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InplaceFFT2Test {

	@Test
	public void transformEqualsDirectDFT() {
		double[] re = { 1, 2, -3, 0.5, 4, -1, 0, 2 };
		double[] im = { 0, 1, 0, -2, 0.5, 0, 3, 0 };
		int n = re.length;
		double[] dre = new double[n], dim = new double[n];
		for (int k = 0; k < n; k++)
			for (int t = 0; t < n; t++) {
				// The negative sign makes this the forward transform.
				double w = -2 * Math.PI * k * t / n;
				dre[k] += re[t] * Math.cos(w) - im[t] * Math.sin(w);
				dim[k] += re[t] * Math.sin(w) + im[t] * Math.cos(w);
			}
		InplaceFFT2.fft(re, im);
		for (int k = 0; k < n; k++) {
			assertEquals(dre[k], re[k], 1e-9);
			assertEquals(dim[k], im[k], 1e-9);
		}
	}

	@Test(expected = RuntimeException.class)
	public void lengthNotPowerOfTwoThrows() {
		// Length 6 is not a power of two.
		InplaceFFT2.fft(new double[6], new double[6]);
	}
}
