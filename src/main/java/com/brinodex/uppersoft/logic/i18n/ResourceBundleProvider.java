package com.brinodex.uppersoft.logic.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The program's messages, in the language of the default locale.
 */
public class ResourceBundleProvider {
	public static final String BASE_NAME = "com.brinodex.uppersoft.logic.i18n.messages";

	private static ResourceBundle bundle;

	public static ResourceBundle getMessageLibResourceBundle() {
		if (bundle == null)
			updateLocale();
		return bundle;
	}

	public static void updateLocale() {
		bundle = ResourceBundle.getBundle(BASE_NAME, Locale.getDefault());
	}

	/** The key under which the maker's variant of a text stands; one maker here, so the key itself. */
	public static String applyManufacture(String key) {
		return key;
	}
}
