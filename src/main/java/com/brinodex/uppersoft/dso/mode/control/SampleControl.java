/*
 * Keeps the acquisition mode index and an average flag derived from it. c_setModelIdx also passes
 * the new mode to the shared submitor and applies it.
 */
package com.brinodex.uppersoft.dso.mode.control;

import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;

/**
 * The acquisition mode: an index into SamplingMode.
 */
public class SampleControl {
	public static String[] SamplingMode = { "Sample", "PeakDetect", "Average" };

	public boolean avgon;
	private int modelIdx;

	public void c_setModelIdx(int idx) {
		setModelIdx(idx);
		Submitor sb = (Submitor) SubmitorFactory.getSubmitable();
		sb.c_sample(idx);
		sb.applyThen(null);
	}

	public int getModelIdx() {
		return modelIdx;
	}

	public void setModelIdx(int idx) {
		modelIdx = idx;
		// Index 2 is "Average" in SamplingMode, so avgon is true only for that mode.
		avgon = idx == 2;
	}
}
