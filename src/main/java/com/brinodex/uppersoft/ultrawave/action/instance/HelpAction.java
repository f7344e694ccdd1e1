/*
 * Launches the Windows HTML Help viewer ("hh") on a localized .chm file and keeps the started
 * Process, so a later showHelp or closeHelpHandle() can destroy it. On other systems showHelp does
 * nothing.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.common.utils.SystemPropertiesUtil;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.pref.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class HelpAction extends DefaultAction {
	public HelpAction(String id) {
		super(id);
	}

	public void run() {
		showHelp();
	}
	
	
	/**
	 * Null until the first launch and again after closeHelpHandle(); only one viewer process is
	 * tracked at a time.
	 */
	private Process helpProcessHandle = null;

	// We want to avoid open too much process of help files,
	// so the previous help process is destroyed before a new one is started.
	public void showHelp() {
		Configuration config = Platform.getPlatform().getConfiguration();
		if (SystemPropertiesUtil.isWin32System()) {
			// The help folder is named by Locale.getDefault().toString(). If that folder is
			// missing under the locale dir, "en" is used. For example, a default locale of fr_FR
			// with no fr_FR folder gives localeDir/en/productId_en.chm.
			String locale = Locale.getDefault().toString();

			File localeFile = new File(config.getLocaleDir()+ File.separator+locale );
			System.out.println(localeFile.getPath());
			if(!localeFile.exists()){
				locale = Locale.ENGLISH.toString();
				localeFile = new File(config.getLocaleDir()+File.separator +locale);
			}
			File chmfile = new File(localeFile,(config.getProductId()+"_"+locale+"."+"chm"));
			String[] showHelpCommand = { "hh", chmfile.getPath() };
			try {

				if (helpProcessHandle != null) {
					helpProcessHandle.destroy();
				}
				helpProcessHandle = Runtime.getRuntime().exec(showHelpCommand);

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

 
	public void closeHelpHandle() {
		if (helpProcessHandle == null) {
			return;
		}
		helpProcessHandle.destroy();
		helpProcessHandle = null;
	}
}
