/*
 * Starts the program by building a WorkBench and launching it.
 */
package com.brinodex.uppersoft.odp;

import com.brinodex.uppersoft.odp.global.WorkBench;

public class Main {
	/**
	 * Command-line arguments are ignored.
	 */
	public static void main(String[] args) {
		new WorkBench().launch();
	}
}
