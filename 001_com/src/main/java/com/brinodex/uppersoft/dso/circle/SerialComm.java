package com.brinodex.uppersoft.dso.circle;

public class SerialComm implements AGPControl {
	public SerialComm() {
	}
	public boolean openPort(String s) {
		return false;
	}
	public String comm(byte[] arr) {
		return null;
	}
	public void init() {
	}
	public void release() {
	}
}
