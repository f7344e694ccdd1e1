package com.brinodex.uppersoft.dso.circle;

public class SerialComm implements AGPControl {
	public SerialComm() {
	}
	public boolean openPort(String arg0) {
		return false;
	}
	public String comm(byte[] arg0) {
		return null;
	}
	public void init() {
	}
	public void release() {
	}
}
