package com.brinodex.uppersoft.vds.util.format;

public class UnitConversionUtil {
	public static String getBytesNumber(int arg0) {
		return null;
	}
	public static String getPercent(int arg0, int arg1) {
		return null;
	}
	public static String getSpeed(int arg0, long arg1) {
		return null;
	}
}
