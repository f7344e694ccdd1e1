package com.brinodex.uppersoft.vds.core.data;

import java.io.File;

public class CByteArrayInputStream {
	public CByteArrayInputStream(File file) {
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
	public void get(byte[] arr, int i, int i2) {
	}
	public void skip(int i) {
	}
}
