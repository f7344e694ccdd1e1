package com.brinodex.uppersoft.vds.util;

import java.util.Locale;
import java.util.Properties;

/**
 * Settings as key and value; missing keys fall back to the defaults given to the constructor.
 */
public class Pref extends Properties {

	public Pref() {
	}

	public Pref(Properties defaults) {
		super(defaults);
	}

	/**
	 * A missing or unreadable value gives 0.
	 */
	public int loadInt(String key) {
		try {
			return Integer.parseInt(getProperty(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void persistInt(String key, int v) {
		setProperty(key, String.valueOf(v));
	}

	/**
	 * A missing value gives false.
	 */
	public boolean loadBoolean(String key) {
		return Boolean.parseBoolean(getProperty(key));
	}

	public void persistBoolean(String key, boolean b) {
		setProperty(key, String.valueOf(b));
	}

	/**
	 * "zh_CN" gives the locale of language zh and country CN, "en" the language alone.
	 */
	public static Locale forLocale(String s) {
		String[] ps = s.trim().split("_");
		if (ps.length > 1)
			return new Locale(ps[0], ps[1]);
		return new Locale(ps[0]);
	}
}
