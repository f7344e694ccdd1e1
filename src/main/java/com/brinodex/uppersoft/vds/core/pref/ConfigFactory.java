package com.brinodex.uppersoft.vds.core.pref;

import com.brinodex.uppersoft.vds.util.Pref;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigFactory {

	/**
	 * The user's file (absent on a first start) is read over the defaults of defaultIni;
	 * staticIni stays apart as the static settings. A null stream counts as an empty file.
	 */
	public static Config createConfig(File prefFile, InputStream defaultIni, InputStream staticIni) {
		Properties defaults = new Properties();
		load(defaults, defaultIni);
		Pref session = new Pref(defaults);
		if (prefFile.exists()) {
			try {
				load(session, new FileInputStream(prefFile));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Properties sp = new Properties();
		load(sp, staticIni);
		return new Config(session, new StaticPref(sp));
	}

	private static void load(Properties p, InputStream in) {
		if (in == null)
			return;
		try {
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
