package com.brinodex.uppersoft.dso.i18n;

import com.brinodex.uppersoft.vds.core.aspect.Localizable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * The program's message bundle (messages*.properties beside this class) in the current language.
 */
public class I18nProvider {
	public static final String BUNDLE = "com.brinodex.uppersoft.dso.i18n.messages";

	/** A language without a file of its own reads the English default, not the system's. */
	private static final ResourceBundle.Control CONTROL = ResourceBundle.Control
			.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

	private static Locale locale = Locale.getDefault();
	private static ResourceBundle bundle;
	private static List<Localizable> localizables = new ArrayList<Localizable>();

	public static synchronized ResourceBundle bundle() {
		if (bundle == null)
			bundle = ResourceBundle.getBundle(BUNDLE, locale, CONTROL);
		return bundle;
	}

	public static synchronized void addLocalizable(Localizable l) {
		localizables.add(l);
	}

	public static synchronized void removeLocalizable(Localizable l) {
		localizables.remove(l);
	}

	/**
	 * Switches the bundle to the locale and relabels every registered view on the event thread.
	 */
	public static void updateLocale(Locale l) {
		final ResourceBundle rb;
		final List<Localizable> ls;
		synchronized (I18nProvider.class) {
			locale = l;
			rb = bundle = ResourceBundle.getBundle(BUNDLE, l, CONTROL);
			ls = new ArrayList<Localizable>(localizables);
		}
		Runnable r = new Runnable() {
			public void run() {
				for (Localizable lo : ls)
					lo.localize(rb);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
