package com.brinodex.uppersoft.vds.util;

import java.math.BigDecimal;

public class PrimaryTypeUtil {
	public static boolean canHoldAsLong(BigDecimal bd) {
		return false;
	}
	public static byte[] clone_bytes(byte[] arr) {
		return null;
	}
	public static String getIPAddress(byte[] arr, int i) {
		return null;
	}
	public static String getMACAddress(byte[] arr, int i) {
		return null;
	}
}
