package com.brinodex.uppersoft.vds.util;

import java.math.BigDecimal;

public class PrimaryTypeUtil {
	public static boolean canHoldAsLong(BigDecimal arg0) {
		return false;
	}
	public static byte[] clone_bytes(byte[] arg0) {
		return null;
	}
	public static String getIPAddress(byte[] arg0, int arg1) {
		return null;
	}
	public static String getMACAddress(byte[] arg0, int arg1) {
		return null;
	}
}
