package com.brinodex.uppersoft.vds.data;

public class MultiplyorAndDivisor {
	public MultiplyorAndDivisor() {
	}
	public MultiplyorAndDivisor set(int arg0, int arg1) {
		return null;
	}
	public double divideByDouble(double arg0) {
		return 0;
	}
	public double getDoubleValue() {
		return 0;
	}
	public int divideDirectByInt(int arg0) {
		return 0;
	}
	public int modeByIntOffset(int arg0) {
		return 0;
	}
	public int multiplyByInt(int arg0) {
		return 0;
	}
}
