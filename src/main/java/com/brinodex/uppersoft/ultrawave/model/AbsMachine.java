package com.brinodex.uppersoft.ultrawave.model;

import java.util.Arrays;

/**
 * A generator model: two channels, every function, no counter.
 */
public class AbsMachine implements IMachine {
	public boolean[] isUsefull() {
		boolean[] b = new boolean[14];
		Arrays.fill(b, true);
		return b;
	}

	public boolean isDualCh() {
		return true;
	}

	public boolean isCounter() {
		return false;
	}
}
