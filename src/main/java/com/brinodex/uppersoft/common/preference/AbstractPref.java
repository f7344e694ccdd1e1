package com.brinodex.uppersoft.common.preference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings of a program: the bundled defaults, overlaid by the user's file
 * (ConfigurationDir/pref.properties, relative to the working directory). The program's own keys
 * go through the two hooks.
 */
public abstract class AbstractPref {
	public static final String PREFERENCE_FILENAME = "pref.properties";

	private Properties defaults = new Properties();
	/** The user's settings; what they lack comes from the defaults, which are never written. */
	private Properties p = new Properties(defaults);

	public abstract void loadConfigurationFromProperties(Properties p);

	public abstract void persistConfigurationToProperties(Properties p);

	/** A null stream (no bundled defaults) leaves only the user's file. */
	public void load(InputStream defaults) {
		try {
			if (defaults != null) {
				this.defaults.load(defaults);
				defaults.close();
			}
			File f = getPreferenceFile();
			if (f.isFile()) {
				InputStream is = new FileInputStream(f);
				p.load(is);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		loadConfigurationFromProperties(p);
	}

	/** Writes all settings to the user's file. */
	public void persist() {
		persistConfigurationToProperties(p);
		File f = getPreferenceFile();
		f.getParentFile().mkdirs();
		try {
			OutputStream os = new FileOutputStream(f);
			p.store(os, null);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private File getPreferenceFile() {
		return new File(p.getProperty("ConfigurationDir", "configuration"), PREFERENCE_FILENAME);
	}

	public int getFileHisCount() {
		return Integer.parseInt(p.getProperty("FileHistoryCount", "11"));
	}

	public boolean getUpdatable() {
		return Boolean.parseBoolean(p.getProperty("Updatable"));
	}

	/** Comma separated in the settings, e.g. en,zh_CN. */
	public String[] getAvailableLocaleNames() {
		return p.getProperty("AvailableLocales", "en").split(",");
	}

	public String getExampleDir() {
		return p.getProperty("ExampleDir", "");
	}

	public String getLocaleDir() {
		return p.getProperty("LocaleDir", "");
	}

	public String getProductId() {
		return p.getProperty("ProductId", "");
	}

	public String getReinstallUSBDriverCommand() {
		return p.getProperty("ReinstallUSBDriverCommand", "");
	}

	public boolean isNeutral() {
		return Boolean.parseBoolean(p.getProperty("Neutral"));
	}

	public String getVersionText() {
		return p.getProperty("VersionText", "");
	}

	public String getUpdateLocation() {
		return p.getProperty("UpdateLocation", "");
	}
}
