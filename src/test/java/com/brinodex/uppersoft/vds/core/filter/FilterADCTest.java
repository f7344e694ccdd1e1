package com.brinodex.uppersoft.vds.core.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilterADCTest {

	/** Second order Butterworth by the bilinear transform, K = tan(pi w / 2). */
	@Test
	public void secondOrderCoefficientsAreButterworth() {
		double w = 0.1, k = Math.tan(Math.PI * w / 2), r2 = Math.sqrt(2);
		double d = 1 + r2 * k + k * k;
		double[] b = FilterADC.computeB(2, w), a = FilterADC.computeA(2, w);
		assertEquals(k * k / d, b[0], 1e-12);
		assertEquals(2 * k * k / d, b[1], 1e-12);
		assertEquals(k * k / d, b[2], 1e-12);
		assertEquals(1, a[0], 0);
		assertEquals(2 * (k * k - 1) / d, a[1], 1e-12);
		assertEquals((1 - r2 * k + k * k) / d, a[2], 1e-12);
	}

	@Test
	public void filtfiltSmoothsStepWithoutShift() {
		byte[] dat = new byte[200];
		for (int i = 0; i < dat.length; i++)
			dat[i] = (byte) (i < 100 ? -50 : 50);
		FilterADC.filtfilt(dat, 10, 190, FilterADC.computeB(3, 0.1), FilterADC.computeA(3, 0.1));
		// zero phase: the step stays centred between samples 99 and 100
		assertTrue(Math.abs(dat[99] + dat[100]) <= 2);
		assertTrue(dat[99] > -50 && dat[100] < 50);
		assertTrue(Math.abs(dat[20] + 50) <= 1 && Math.abs(dat[180] - 50) <= 1);
	}

	/** The whole buffer, from index 0: the trimmed start still leaves the padding inside dat. */
	@Test
	public void filtfiltWholeBuffer() {
		byte[] dat = new byte[200];
		for (int i = 0; i < dat.length; i++)
			dat[i] = (byte) (i < 100 ? -50 : 50);
		FilterADC.filtfilt(dat, 0, dat.length, FilterADC.computeB(3, 0.1), FilterADC.computeA(3, 0.1));
		assertTrue(Math.abs(dat[99] + dat[100]) <= 2);
		assertTrue(Math.abs(dat[0] + 50) <= 1 && Math.abs(dat[199] - 50) <= 1);
	}
}
