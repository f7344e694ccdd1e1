package com.brinodex.uppersoft.vds.core.aspect.base;

/**
 * Debug text on the console while on.
 */
public class VLog {
	public boolean on = true;

	public void log(String s) {
		if (on)
			System.out.print(s);
	}

	public void logln(String s) {
		if (on)
			System.out.println(s);
	}
}
