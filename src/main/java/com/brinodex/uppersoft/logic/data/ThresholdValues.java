/*
 * Pairs one threshold level with its voltage, as read from the file; toString ends with a line
 * separator, so LogicData can list entries back to back.
 */
package com.brinodex.uppersoft.logic.data;

import com.brinodex.uppersoft.common.utils.StringPool;

public class ThresholdValues {
	public int level;
	public int voltage;

	public ThresholdValues(int level, int voltage) {
		this.level = level;
		this.voltage = voltage;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		String ln = StringPool.LINE_SEPARATOR;

		sb.append("ThresholdValues: ");
		sb.append("level: " + level + ", voltage: " + voltage).append(ln);

		return sb.toString();
	}
}
