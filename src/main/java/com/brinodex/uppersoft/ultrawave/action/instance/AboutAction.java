/*
 * Opens an AboutDialog on the platform shell when run; nothing is returned or stored.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.frame.view.AboutDialog;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class AboutAction extends DefaultAction {
	
	public AboutAction(String id) {
		super(id);
	}

	public void run() {
		new AboutDialog(Platform.getPlatform().getShell()).open();
	}

}
