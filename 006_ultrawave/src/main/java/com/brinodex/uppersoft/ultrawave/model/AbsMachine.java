package com.brinodex.uppersoft.ultrawave.model;

import java.util.Arrays;

/**
 * A generator model, named as its *IDN? reply names it: two channels, every function, no counter.
 */
public class AbsMachine implements IMachine {
	private String model;

	public AbsMachine(String model) {
		this.model = model;
	}

	public String getModel() {
		return model;
	}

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
