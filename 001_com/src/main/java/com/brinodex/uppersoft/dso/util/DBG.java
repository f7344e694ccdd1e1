package com.brinodex.uppersoft.dso.util;

import java.util.logging.Logger;

public class DBG {
	public static Logger getLogger() {
		return null;
	}
	public static void config(String s) {
	}
	public static void configln(String s) {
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
