/*
 * Program entry point that gives all startup to a new WorkBench's launch.
 */
package com.brinodex.uppersoft.ultrawave;

import com.brinodex.uppersoft.ultrawave.global.WorkBench;

public class Main {
	/**
	 * Command-line arguments are ignored.
	 */
	public static void main(String[] args) {
		new WorkBench().launch();
	}
}
