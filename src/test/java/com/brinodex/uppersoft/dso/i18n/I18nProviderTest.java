/*
 * Checks that the message bundle falls back to English for a locale without its own translation,
 * even when the JVM default locale is Chinese, and that Chinese texts are read once Chinese is
 * chosen.
 */
package com.brinodex.uppersoft.dso.i18n;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class I18nProviderTest {
	private Locale def = Locale.getDefault();

	@After
	public void restore() {
		Locale.setDefault(def);
		// Restoring the default locale alone is not enough: the provider's chosen locale is set
		// back to English too, so later tests read English texts.
		I18nProvider.updateLocale(Locale.ENGLISH);
	}

	@Test
	public void aLanguageWithoutItsOwnFileReadsEnglishNotTheSystemLanguage() {
		Locale.setDefault(Locale.CHINA);
		I18nProvider.updateLocale(Locale.FRENCH);
		assertEquals("Not connected", I18nProvider.bundle().getString("TrgStatus.Offline"));
		I18nProvider.updateLocale(Locale.CHINA);
		assertEquals("未连接", I18nProvider.bundle().getString("TrgStatus.Offline"));
	}
}
