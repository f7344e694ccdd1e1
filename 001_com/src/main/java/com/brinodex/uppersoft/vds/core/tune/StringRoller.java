package com.brinodex.uppersoft.vds.core.tune;

public class StringRoller {
	public StringRoller(String arg0, int arg1) {
	}
	public int fineWord(Object[] arg0) {
		return 0;
	}
	public void next2Words() {
	}
	public void nextWord() {
	}
}
