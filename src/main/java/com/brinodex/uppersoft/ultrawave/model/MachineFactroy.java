package com.brinodex.uppersoft.ultrawave.model;

/**
 * The machine for the model field of an *IDN? reply; every model is one such machine so far.
 */
public class MachineFactroy {
	public static AbsMachine getModel(String model) {
		return new AbsMachine();
	}
}
