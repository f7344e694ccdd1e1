package com.brinodex.uppersoft.vds.util.format;

public class SFormatter {
	public static String UIformat(String s, Object... objects) {
		return null;
	}
	public static String dataformat(String s, Object... objects) {
		return null;
	}
}
