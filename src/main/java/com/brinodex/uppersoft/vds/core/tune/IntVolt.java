package com.brinodex.uppersoft.vds.core.tune;

/**
 * A volt base in mV per division, shown as "500mV" or "1V".
 */
public class IntVolt {
	private int mv;

	public IntVolt(int mv) {
		this.mv = mv;
	}

	public int getValue() {
		return mv;
	}

	@Override
	public String toString() {
		return mv >= 1000 ? (mv / 1000) + "V" : mv + "mV";
	}
}
