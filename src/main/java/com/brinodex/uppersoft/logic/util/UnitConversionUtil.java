/*
 * Formats a nanosecond interval as a scaled time string or as the matching frequency, and formats
 * fractions as percentages. Each formatter strips the sign, picks a unit by stepping through
 * thresholds of 1000, and divides by that unit. It then prints a fixed number of decimals and puts
 * back a leading "-" for negative input.
 */
package com.brinodex.uppersoft.logic.util;

import java.util.Scanner;

public class UnitConversionUtil {
	public static String getInterval_nS(double interval_ns) {
		return getInterval_nS(interval_ns, 4);
	}

	public static String getInterval_nS(double interval_ns, int precision) {
		// A negative precision falls back to the default of 4 decimals.
		if (precision < 0)
			return getInterval_nS(interval_ns);

		String sym = "";
		if (interval_ns < 0) {
			interval_ns = -interval_ns;
			sym = "-";
		}
		String unit = "ns";
		// For example, 2500 ns is below 1000000, so it becomes 2.5 and is returned as "2.5000us".
		if (interval_ns < 1000) {
			// already in ns
		} else if (interval_ns < 1000000) {
			interval_ns /= 1000;
			unit = "us";
		} else if (interval_ns < 1000000000) {
			interval_ns /= 1000000;
			unit = "ms";
		} else if (interval_ns >= 1000000000) {
			interval_ns /= 1000000000;
			unit = "s";
		}

		return sym+String.format("%." + precision + "f", interval_ns)
				+ unit;
	}

	public static String getFrequency_nS(double interval_ns) {
		return getFrequency_nS(interval_ns, 4);
	}

	public static String getFrequency_nS(double interval_ns, int precision) {
		if (precision < 0)
			return getFrequency_nS(interval_ns);

		// A zero interval has no finite frequency, so it returns "NaN" instead of dividing.
		if (interval_ns == 0)
			return "NaN";
		String sym = "";
		if (interval_ns < 0) {
			interval_ns = -interval_ns;
			sym = "-";
		}
		// Converts the period to hertz; for example, 2500 ns gives 400000 Hz, which is shown as
		// "400.0000KHz".
		double f = 1000000000d / interval_ns;
		String unit = "Hz";
		if (f < 1000) {
			// already in Hz
		} else if (f < 1000000) {
			f /= 1000;
			unit = "KHz";
		} else if (f >= 1000000) {
			f /= 1000000;
			unit = "MHz";
		}
		return sym+ String.format("%." + precision + "f", f) + unit;
	}

	public static String getPercent(double d) {
		// Takes a fraction, so 0.125 gives "12.5000%".
		return String.format("%.4f%%", d*100);
	}

	/**
	 * Reads whitespace-separated numbers from standard input until input ends and prints each as
	 * both an interval and a frequency. A non-numeric token throws NumberFormatException.
	 */
	public static void main_hide(String[] args) {
		Scanner s = new Scanner(System.in);
		while (s.hasNext()) {
			double v = Double.parseDouble(s.next());
			System.out
					.println(UnitConversionUtil.getInterval_nS(v) + " " + UnitConversionUtil.getFrequency_nS(v));

		}
	}
}
