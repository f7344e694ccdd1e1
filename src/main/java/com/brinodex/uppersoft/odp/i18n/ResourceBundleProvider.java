package com.brinodex.uppersoft.odp.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The program's messages, in the language of the default locale, which the start takes from the
 * settings.
 */
public class ResourceBundleProvider {
	public static final String BASE_NAME = "com.brinodex.uppersoft.odp.i18n.messages";

	public static ResourceBundle getMessageLibResourceBundle() {
		return ResourceBundle.getBundle(BASE_NAME, Locale.getDefault());
	}
}
