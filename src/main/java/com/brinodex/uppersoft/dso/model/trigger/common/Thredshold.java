package com.brinodex.uppersoft.dso.model.trigger.common;

/**
 * The upper and lower levels of a slope trigger, in ADC counts.
 */
public class Thredshold {
	public int uppest = 25, lowest = -25;

	public int c_getLowest() {
		return lowest;
	}

	public int c_getUppest() {
		return uppest;
	}
}
