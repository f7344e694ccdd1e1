package com.brinodex.uppersoft.ultrawave.action;

import com.brinodex.uppersoft.common.i18n.CommonMessageLib;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Switches the program's language: the default locale, the message bundles, then every label.
 */
public class LocalizeUtil {
	private ActionFactory af;

	public LocalizeUtil(ActionFactory af) {
		this.af = af;
	}

	/** Does nothing when the locale is the current one, unless force is set. */
	public void doLocalize(Locale locale, boolean force) {
		if (locale == null || (!force && Locale.getDefault().equals(locale)))
			return;
		Locale.setDefault(locale);
		CommonMessageLib.updateLocale();
		ResourceBundleProvider.updateLocale();
		ResourceBundle bundle = ResourceBundleProvider.getMessageLibResourceBundle();
		af.localizeChildren(bundle);
		Platform pf = Platform.getPlatform();
		pf.getMainFrame().localize(bundle);
		pf.getPrintService().localize(bundle);
	}
}
