/*
 * Holds the touch-off type code and the variable-length int list read after it; the array
 * reference is stored as passed, and toString prints the type, then the values.
 */
package com.brinodex.uppersoft.logic.data;

import com.brinodex.uppersoft.common.utils.StringPool;

public class TouchOff {
	public int[] infoArray;
	public int type;

	public TouchOff(int[] infoArray, int type) {
		this.infoArray = infoArray;
		this.type = type;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		int length = infoArray.length;

		sb.append("TouchOff type: " + type).append(StringPool.LINE_SEPARATOR);
		for (int i = 0; i < length; i++) {
			sb.append(infoArray[i] + " ");
		}
		return sb.toString();
	}
}
