package com.brinodex.uppersoft.vds.data;

/**
 * A rate m / d.
 */
public class MultiplyorAndDivisor {
	private int m = 1, d = 1;

	public MultiplyorAndDivisor() {
	}

	public MultiplyorAndDivisor set(int m, int d) {
		this.m = m;
		this.d = d;
		return this;
	}

	public double divideByDouble(double v) {
		return v * d / m;
	}

	public double getDoubleValue() {
		return (double) m / d;
	}

	/** How many whole steps of the rate fit in v. */
	public int divideDirectByInt(int v) {
		return v * d / m;
	}

	/** What is left of v after those steps. */
	public int modeByIntOffset(int v) {
		return v - multiplyByInt(divideDirectByInt(v));
	}

	public int multiplyByInt(int v) {
		return v * m / d;
	}
}
