package com.brinodex.uppersoft.vds.util;

import java.math.BigDecimal;

public class PrimaryTypeUtil {
	/** True when bd is a whole number. */
	public static boolean canHoldAsLong(BigDecimal bd) {
		return bd.signum() == 0 || bd.stripTrailingZeros().scale() <= 0;
	}
	public static byte[] clone_bytes(byte[] arr) {
		return arr.clone();
	}
	/**
	 * The 4 bytes at i as a dotted address.
	 */
	public static String getIPAddress(byte[] arr, int i) {
		return (arr[i] & 0xff) + "." + (arr[i + 1] & 0xff) + "." + (arr[i + 2] & 0xff) + "." + (arr[i + 3] & 0xff);
	}
	/**
	 * The 6 bytes at i as hex pairs joined by colons.
	 */
	public static String getMACAddress(byte[] arr, int i) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < 6; k++)
			sb.append(k == 0 ? "" : ":").append(String.format("%02x", arr[i + k] & 0xff));
		return sb.toString();
	}
}
