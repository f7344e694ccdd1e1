package com.brinodex.uppersoft.vds.util.format;

import java.util.Locale;

/**
 * String.format for texts shown (in the program's language) and for data (in no language).
 */
public class SFormatter {
	public static String UIformat(String s, Object... objects) {
		return String.format(s, objects);
	}
	public static String dataformat(String s, Object... objects) {
		return String.format(Locale.ROOT, s, objects);
	}
}
