/*
 * Program entry: main delegates to launch, which builds a WorkBench and launches it.
 */
package com.brinodex.uppersoft.logic;

import com.brinodex.uppersoft.logic.global.WorkBench;

public class Main {
	public static void main(String[] args) {
	    launch();
    }
	
	public static void launch() {
		new WorkBench().launch();
    }
}
