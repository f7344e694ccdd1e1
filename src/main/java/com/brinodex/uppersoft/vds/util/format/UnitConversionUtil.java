package com.brinodex.uppersoft.vds.util.format;

/**
 * Sizes, shares and speeds as the progress of a transfer shows them.
 */
public class UnitConversionUtil {
	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	/** "999 B", "12.3 KB", "4.5 MB". */
	public static String getBytesNumber(int n) {
		return bytes(n);
	}

	/** part of total in whole percent, "0%" for no total. */
	public static String getPercent(int part, int total) {
		return (total <= 0 ? 0 : (int) ((long) part * 100 / total)) + "%";
	}

	/** "1.5 MB/s" for bytes in ms milliseconds. */
	public static String getSpeed(int bytes, long ms) {
		return bytes(ms <= 0 ? bytes : bytes * 1000.0 / ms) + "/s";
	}

	private static String bytes(double v) {
		int u = 0;
		while (v >= 1024 && u < UNITS.length - 1) {
			v /= 1024;
			u++;
		}
		return u == 0 ? (long) v + " B" : String.format("%.1f %s", v, UNITS[u]);
	}
}
