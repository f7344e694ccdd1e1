package com.brinodex.uppersoft.vds.util.format;

public class UnitConversionUtil {
	public static String getBytesNumber(int i) {
		return null;
	}
	public static String getPercent(int i, int i2) {
		return null;
	}
	public static String getSpeed(int i, long l) {
		return null;
	}
}
