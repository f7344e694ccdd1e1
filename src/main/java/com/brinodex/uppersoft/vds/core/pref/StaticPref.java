package com.brinodex.uppersoft.vds.core.pref;

import java.util.Properties;

/**
 * The settings that ship with the program and are never written back (default.ini).
 */
public class StaticPref {
	private Properties p;

	public StaticPref(Properties p) {
		this.p = p;
	}

	public String getWebsite() {
		return p.getProperty("website", "");
	}
}
