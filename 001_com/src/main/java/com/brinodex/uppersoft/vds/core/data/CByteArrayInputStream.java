package com.brinodex.uppersoft.vds.core.data;

import java.io.File;

public class CByteArrayInputStream {
	public CByteArrayInputStream(File arg0) {
	}
	public boolean nextBoolean() {
		return false;
	}
	public byte nextByte() {
		return 0;
	}
	public float nextFloat() {
		return 0;
	}
	public int available() {
		return 0;
	}
	public int nextInt() {
		return 0;
	}
	public int pointer() {
		return 0;
	}
	public void dispose() {
	}
	public void get(byte[] arg0, int arg1, int arg2) {
	}
	public void skip(int arg0) {
	}
}
