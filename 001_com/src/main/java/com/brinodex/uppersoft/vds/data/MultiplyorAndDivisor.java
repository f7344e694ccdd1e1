package com.brinodex.uppersoft.vds.data;

public class MultiplyorAndDivisor {
	public MultiplyorAndDivisor() {
	}
	public MultiplyorAndDivisor set(int i, int i2) {
		return null;
	}
	public double divideByDouble(double d) {
		return 0;
	}
	public double getDoubleValue() {
		return 0;
	}
	public int divideDirectByInt(int i) {
		return 0;
	}
	public int modeByIntOffset(int i) {
		return 0;
	}
	public int multiplyByInt(int i) {
		return 0;
	}
}
