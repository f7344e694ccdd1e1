package com.brinodex.uppersoft.dso.global;

/**
 * The values of the measure cursors, computed anew when the time base position or a zero
 * position moves. The program has no measure cursors yet, so there is nothing to compute.
 */
public class MarkCursorControl {
	public void computeXValues() {
	}

	public void computeYValues(int pos0, int voltValue) {
	}
}
