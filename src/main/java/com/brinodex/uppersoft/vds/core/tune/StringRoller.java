package com.brinodex.uppersoft.vds.core.tune;

/**
 * Walks the words of a machine.txt key, joined by '_', from a start index: each step takes the
 * next word (or the next two, joined again by '_') as the current one.
 */
public class StringRoller {
	private String s;
	private int p;
	private String word = "";

	public StringRoller(String s, int start) {
		this.s = s;
		p = start;
	}

	public void nextWord() {
		int e = s.indexOf('_', p);
		if (e < 0)
			e = s.length();
		word = p <= e ? s.substring(p, e) : "";
		p = e + 1;
	}

	public void next2Words() {
		nextWord();
		String first = word;
		nextWord();
		word = first + "_" + word;
	}

	/**
	 * The index of the item whose text is the current word, -1 when none is.
	 */
	public int fineWord(Object[] items) {
		for (int i = 0; i < items.length; i++)
			if (items[i].toString().equals(word))
				return i;
		return -1;
	}
}
