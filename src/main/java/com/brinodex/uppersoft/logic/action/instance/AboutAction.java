/*
 * Menu action that, each time it runs, builds a new About dialog parented to the main frame's
 * shell and opens it.
 */
package com.brinodex.uppersoft.logic.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.logic.dialog.AboutDialog;
import com.brinodex.uppersoft.logic.global.Platform;

public class AboutAction extends DefaultAction {

	public AboutAction(String name) {
		super(name);
	}

	@Override
	public void run() {
		new AboutDialog(Platform.getPlatform().getShell()).open();
	}
}
