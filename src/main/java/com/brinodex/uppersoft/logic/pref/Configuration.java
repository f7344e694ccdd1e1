/*
 * Holds application preferences (locale, recent-file history, splash-screen and USB-change flags)
 * and maps them to and from Properties. The constructor loads the bundled default ini from the
 * classpath through the inherited load. The load and persist methods then carry each field in both
 * directions under the same keys.
 */
package com.brinodex.uppersoft.logic.pref;

import com.brinodex.uppersoft.common.preference.AbstractPref;
import com.brinodex.uppersoft.common.preference.PropertiesUtil;
import com.brinodex.uppersoft.common.utils.StringPool;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class Configuration extends AbstractPref {

	public static final String ini = "/com/brinodex/uppersoft/logic/pref/default.ini";

	public List<File> fileHistory;

	/**
	 * Defaults hold until loaded values replace them.
	 */
	public Locale locale = Locale.ENGLISH;
	public boolean showSplashscreen = true;
	public boolean notifyUSBchange = false;

	public Configuration() {
		InputStream is = Configuration.class.getResourceAsStream(ini);
		load(is);
	}

	@Override
	public String toString() {
		// Reports only the locale.
		StringBuilder sb = new StringBuilder();

		sb.append("locale: " + locale + StringPool.LINE_SEPARATOR);

		return sb.toString();
	}

	public void loadConfigurationFromProperties(Properties p) {

		locale = PropertiesUtil.loadLocale(p);

		// The history length is bounded by the superclass's getFileHisCount.
		fileHistory = PropertiesUtil.loadFileHistory(p, "FileHistory", getFileHisCount());

		notifyUSBchange = PropertiesUtil.loadBoolean(p, "NotifyUSBchange");
		showSplashscreen = PropertiesUtil.loadBoolean(p, "ShowSplashscreen");

	}

	public void persistConfigurationToProperties(Properties p) {

		PropertiesUtil.persistLocale(p, locale);
		PropertiesUtil.persistFileHistory(p, "FileHistory", fileHistory);

		PropertiesUtil.persistBoolean(p, "NotifyUSBchange", notifyUSBchange);
		PropertiesUtil.persistBoolean(p, "ShowSplashscreen", showSplashscreen);

	}

}
