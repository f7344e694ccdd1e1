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

	/** 4 bytes from i as "a.b.c.d". */
	public static String getIPAddress(byte[] arr, int i) {
		return (arr[i] & 0xff) + "." + (arr[i + 1] & 0xff) + "." + (arr[i + 2] & 0xff) + "." + (arr[i + 3] & 0xff);
	}

	/** 6 bytes from i as "0a:1b:...". */
	public static String getMACAddress(byte[] arr, int i) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < 6; k++)
			sb.append(k == 0 ? "" : ":").append(String.format("%02x", arr[i + k] & 0xff));
		return sb.toString();
	}
}
