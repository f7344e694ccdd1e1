package com.brinodex.uppersoft.dso.util;

import java.util.logging.Logger;

public class DBG {
	private static final Logger LOGGER = Logger.getLogger("com.brinodex.uppersoft.dso");

	public static Logger getLogger() {
		return LOGGER;
	}
	public static void config(String s) {
		LOGGER.config(s);
	}
	public static void configln(String s) {
		LOGGER.config(s);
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
