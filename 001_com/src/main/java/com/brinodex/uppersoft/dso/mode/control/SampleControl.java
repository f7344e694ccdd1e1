package com.brinodex.uppersoft.dso.mode.control;

/**
 * The acquisition mode: an index into SamplingMode.
 */
public class SampleControl {
	public static String[] SamplingMode = { "Sample", "PeakDetect", "Average" };

	public boolean avgon;

	public void c_setModelIdx(int idx) {
		setModelIdx(idx);
	}

	public void setModelIdx(int idx) {
		avgon = idx == 2;
	}
}
