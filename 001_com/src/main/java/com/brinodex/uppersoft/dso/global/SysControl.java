package com.brinodex.uppersoft.dso.global;

public class SysControl {
	public void saveMac(String s) {
	}
}
