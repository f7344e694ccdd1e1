package com.brinodex.uppersoft.vds.util;

import java.nio.IntBuffer;

public class BufferHandleUtil {
	/**
	 * An inverted channel's window is turned upside down, within the ADC's range.
	 */
	public static void restrictForReverse(IntBuffer ib, boolean shouldReverse, int loadPos0) {
		if (!shouldReverse)
			return;
		int[] a = ib.array();
		for (int i = ib.position(); i < ib.limit(); i++)
			a[i] = Math.max(-128, Math.min(127, -a[i]));
	}
}
