package com.brinodex.uppersoft.logic.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.logic.global.Platform;

public class ExitAction extends DefaultAction {

	public ExitAction(String name) {
		super(name);
	}

	/**
	 * Closing the main shell disposes it, and its dispose listener saves the settings.
	 */
	@Override
	public void run() {
		Platform.getPlatform().getShell().close();
	}
}
