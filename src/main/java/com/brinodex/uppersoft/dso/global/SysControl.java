package com.brinodex.uppersoft.dso.global;

/**
 * What the instrument reports of itself: its MAC address.
 */
public class SysControl {
	private String mac = "";

	public void saveMac(String s) {
		mac = s;
	}

	public String getMac() {
		return mac;
	}
}
