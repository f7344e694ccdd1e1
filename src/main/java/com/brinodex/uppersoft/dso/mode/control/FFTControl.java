/*
 * Reports whether FFT is on; isFFTon always returns false here.
 */
package com.brinodex.uppersoft.dso.mode.control;

public class FFTControl {
	public boolean isFFTon() {
		return false;
	}
}
