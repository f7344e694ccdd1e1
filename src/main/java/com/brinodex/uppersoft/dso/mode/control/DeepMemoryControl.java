package com.brinodex.uppersoft.dso.mode.control;

import com.brinodex.uppersoft.vds.core.aspect.control.DeepProvider;

/**
 * The record length: an index into the deep-memory lengths, chosen here and applied in the
 * instrument.
 */
public class DeepMemoryControl implements DeepProvider {
	public static final int[] LENGTHS = { 1000, 10000, 100000, 1000000, 10000000 };

	private int deepIdx, c_deepIdx;

	public int getC_DeepIdx() {
		return c_deepIdx;
	}

	public int getDeepDataLen() {
		return LENGTHS[deepIdx];
	}

	public int getDeepIdx() {
		return deepIdx;
	}

	/**
	 * The index that the instrument reports; one out of the lengths is ignored.
	 */
	public void applyDeepIdx(int idx) {
		if (idx >= 0 && idx < LENGTHS.length)
			deepIdx = c_deepIdx = idx;
	}
}
