package com.brinodex.uppersoft.dso.util;

import java.util.logging.Logger;

public class DBG {
	public static Logger getLogger() {
		return null;
	}
	public static void config(String arg0) {
	}
	public static void configln(String arg0) {
	}
	public static void dbg(String arg0) {
	}
	public static void dbgln(String arg0) {
	}
	public static void errprintln(String arg0) {
	}
	public static void outprintln(String arg0) {
	}
}
