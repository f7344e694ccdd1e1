/*
 * Static helpers that turn Properties entries into typed values and back; the load methods
 * tolerate missing keys, giving the default locale, fewer files or false.
 */
package com.brinodex.uppersoft.common.preference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Reads and writes typed values in Properties: the locale under "Locale" (as en or zh_CN), a file
 * list as prefix0, prefix1 ...
 */
public class PropertiesUtil {
	public static final String LOCALE = "Locale";

	/** null when the name is not language[_COUNTRY]. */
	public static Locale forName(String name) {
		if (name == null)
			return null;
		String[] s = name.trim().split("_");
		// Rejects more than one underscore or a language part not of two or three letters, e.g.
		// "zh_CN_x" or "1x"; "zh_CN" gives language zh, country CN.
		if (s.length > 2 || !s[0].matches("[a-zA-Z]{2,3}"))
			return null;
		return s.length == 1 ? new Locale(s[0]) : new Locale(s[0], s[1]);
	}

	public static Locale loadLocale(Properties p) {
		Locale l = forName(p.getProperty(LOCALE));
		return l != null ? l : Locale.getDefault();
	}

	public static void persistLocale(Properties p, Locale l) {
		p.setProperty(LOCALE, l.toString());
	}

	public static List<File> loadFileHistory(Properties p, String prefix, int max) {
		List<File> files = new ArrayList<File>();
		// Stops at max, not at the first gap: with prefix0 and prefix2 present and max 3, both
		// files load.
		for (int i = 0; i < max; i++) {
			String path = p.getProperty(prefix + i);
			if (path != null)
				files.add(new File(path));
		}
		return files;
	}

	public static void persistFileHistory(Properties p, String prefix, List<File> files) {
		// Removes prefix0, prefix1 ... up to the first missing index, so a shorter new list leaves
		// no old entries behind.
		for (int i = 0; p.remove(prefix + i) != null; i++)
			;
		for (int i = 0; i < files.size(); i++)
			p.setProperty(prefix + i, files.get(i).getPath());
	}

	public static boolean loadBoolean(Properties p, String key) {
		return Boolean.parseBoolean(p.getProperty(key));
	}

	public static void persistBoolean(Properties p, String key, boolean b) {
		p.setProperty(key, String.valueOf(b));
	}
}
