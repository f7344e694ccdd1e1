package com.brinodex.uppersoft.common.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The messages of the common library, in the language of the default locale.
 */
public class CommonMessageLib {
	public static final String BASE_NAME = "com.brinodex.uppersoft.common.i18n.messages";

	private static ResourceBundle bundle;

	public static ResourceBundle getResourceBundle() {
		if (bundle == null)
			updateLocale();
		return bundle;
	}

	public static void updateLocale() {
		bundle = ResourceBundle.getBundle(BASE_NAME, Locale.getDefault());
	}
}
