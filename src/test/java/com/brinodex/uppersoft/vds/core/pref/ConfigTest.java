/*
 * Checks Config as ConfigFactory.createConfig builds it from the user file, a defaults stream and
 * a stream for the static preferences. Values in the user file override the defaults, and only
 * values set in the session are saved. The website is empty when the third stream is null.
 * Pref.loadInt reads a missing or non-numeric value as 0.
 */
package com.brinodex.uppersoft.vds.core.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.vds.data.LocaleObject;
import com.brinodex.uppersoft.vds.util.Pref;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Turns properties text into the stream that createConfig reads.
	 */
	private static ByteArrayInputStream ini(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void userFileOverridesDefaultsAndOnlyOwnValuesAreSaved() throws Exception {
		File f = new File(tmp.getRoot(), "pref.properties");
		Config c = ConfigFactory.createConfig(f, ini("productParam=VDS3102ONE\nlocales=en,zh_CN\n"),
				ini("website=http://localhost/\n"));
		Pref p = c.getSessionProperties();
		assertEquals("VDS3102ONE", p.getProperty("productParam"));
		assertEquals("http://localhost/", c.getStaticPref().getWebsite());
		assertEquals(Locale.ENGLISH, c.getLocale());
		p.setProperty("productParam", "VDS2064ONE");
		c.setLocale(Locale.CHINA);
		c.save(f);

		Properties saved = new Properties();
		saved.load(new FileInputStream(f));
		// Only the two changed values, productParam and the locale, are written; defaults such as
		// locales stay out of the file.
		assertEquals(2, saved.size());
		assertFalse(saved.containsKey("locales"));

		// The reload passes null for the third stream, so the website reads as an empty string.
		c = ConfigFactory.createConfig(f, ini("productParam=VDS3102ONE\nlocales=en,zh_CN\n"), null);
		assertEquals("VDS2064ONE", c.getSessionProperties().getProperty("productParam"));
		assertEquals(Locale.CHINA, c.getLocale());
		assertTrue(c.getSupport_native_Locales().contains(new LocaleObject(Pref.forLocale("zh_CN"))));
		assertEquals("", c.getStaticPref().getWebsite());
	}

	@Test
	public void missingOrBadNumbersReadAsZero() {
		Pref p = new Pref();
		assertEquals(0, p.loadInt("Tune.tid"));
		p.setProperty("Tune.tid", "x");
		// A non-numeric value reads as 0, the same as a missing key.
		assertEquals(0, p.loadInt("Tune.tid"));
		p.persistInt("Tune.tid", 3);
		assertEquals(3, p.loadInt("Tune.tid"));
	}
}
