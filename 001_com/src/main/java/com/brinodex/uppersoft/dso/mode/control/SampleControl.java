package com.brinodex.uppersoft.dso.mode.control;

/**
 * The acquisition mode: an index into SamplingMode.
 */
public class SampleControl {
	public static String[] SamplingMode = { "Sample", "PeakDetect", "Average" };

	public boolean avgon;
	private int modelIdx;

	public void c_setModelIdx(int idx) {
		setModelIdx(idx);
	}

	public void setModelIdx(int idx) {
		modelIdx = idx;
		avgon = idx == 2;
	}

	public int getModelIdx() {
		return modelIdx;
	}
}
