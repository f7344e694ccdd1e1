package com.brinodex.vds.i18n;

import com.brinodex.uppersoft.dso.i18n.I18nProvider;

import java.util.MissingResourceException;

/**
 * The texts of the ball screens, from the oscilloscope's message bundle.
 */
public class Messages {
	public static String getString(String key) {
		try {
			return I18nProvider.bundle().getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
