/*
 * Hands out one shared logger, created on first use under the class lock; config and configln send
 * their text to it at CONFIG level, and the other four methods discard theirs.
 */
package com.brinodex.uppersoft.dso.util;

import java.util.logging.Logger;

public class DBG {
	private static Logger logger;

	public static synchronized Logger getLogger() {
		if (logger == null)
			logger = Logger.getLogger("com.brinodex.uppersoft.dso");
		return logger;
	}
	public static void config(String s) {
		getLogger().config(s);
	}
	public static void configln(String s) {
		getLogger().config(s);
	}
	public static void dbg(String s) {
	}
	public static void dbgln(String s) {
	}
	public static void errprintln(String s) {
	}
	public static void outprintln(String s) {
	}
}
