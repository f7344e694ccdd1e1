package com.brinodex.uppersoft.ultrawave.model;

/**
 * What a generator model offers.
 */
public interface IMachine {
	/** One flag per wave button: sine, square, ramp, pulse, noise, arb, dc, am, fm, pm, fsk, pwm, sweep, burst. */
	boolean[] isUsefull();

	boolean isDualCh();

	boolean isCounter();
}
