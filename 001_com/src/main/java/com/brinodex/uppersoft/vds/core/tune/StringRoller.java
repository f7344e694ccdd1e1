package com.brinodex.uppersoft.vds.core.tune;

public class StringRoller {
	public StringRoller(String s, int i) {
	}
	public int fineWord(Object[] arr) {
		return 0;
	}
	public void next2Words() {
	}
	public void nextWord() {
	}
}
