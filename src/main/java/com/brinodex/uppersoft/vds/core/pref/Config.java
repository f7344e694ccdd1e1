package com.brinodex.uppersoft.vds.core.pref;

import com.brinodex.uppersoft.vds.data.LocaleObject;
import com.brinodex.uppersoft.vds.util.Pref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The session settings (the user's pref.properties over scopeInfo.ini), the static settings
 * (default.ini) and the languages offered.
 */
public class Config {
	public static final String KEY_LOCALES = "locales";
	public static final String KEY_LOCALE = "locale";

	private Pref session;
	private StaticPref sp;
	private List<LocaleObject> locales = new ArrayList<LocaleObject>();

	public Config(Pref session, StaticPref sp) {
		this.session = session;
		this.sp = sp;
		for (String s : session.getProperty(KEY_LOCALES, "en").split(",")) {
			if (s.trim().length() > 0)
				locales.add(new LocaleObject(Pref.forLocale(s)));
		}
	}

	public StaticPref getStaticPref() {
		return sp;
	}

	public Pref getSessionProperties() {
		return session;
	}

	/**
	 * The languages the program offers; the instrument narrows them with updateLocales.
	 */
	public List<LocaleObject> getSupport_native_Locales() {
		return locales;
	}

	public void updateLocales(List<LocaleObject> los) {
		locales = new ArrayList<LocaleObject>(los);
	}

	/**
	 * The locale of the session, the first offered one when none is set.
	 */
	public Locale getLocale() {
		String s = session.getProperty(KEY_LOCALE);
		if (s != null)
			return Pref.forLocale(s);
		return locales.isEmpty() ? Locale.ENGLISH : locales.get(0).getLocale();
	}

	public void setLocale(Locale l) {
		session.setProperty(KEY_LOCALE, l.toString());
	}

	/**
	 * Called once every start object has read the session; it stays in use for the run.
	 */
	public void releaseSession() {
	}

	/**
	 * Writes the session's own values (not the defaults under them) to the file.
	 */
	public void save(File f) {
		try {
			OutputStream out = new FileOutputStream(f);
			try {
				session.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
