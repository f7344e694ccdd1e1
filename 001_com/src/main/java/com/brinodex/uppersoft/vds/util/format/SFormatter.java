package com.brinodex.uppersoft.vds.util.format;

public class SFormatter {
	public static String UIformat(String arg0, Object... arg1) {
		return null;
	}
	public static String dataformat(String arg0, Object... arg1) {
		return null;
	}
}
