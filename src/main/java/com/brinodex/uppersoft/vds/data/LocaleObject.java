package com.brinodex.uppersoft.vds.data;

import java.util.Locale;

/**
 * A locale as an item of the language lists; equal when the locales are.
 */
public class LocaleObject {
	private Locale locale;

	public LocaleObject(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LocaleObject && ((LocaleObject) o).locale.equals(locale);
	}

	@Override
	public int hashCode() {
		return locale.hashCode();
	}

	@Override
	public String toString() {
		return locale.getDisplayName(locale);
	}
}
