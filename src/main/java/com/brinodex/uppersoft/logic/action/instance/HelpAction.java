/*
 * Action whose run calls showHelp on the action factory taken from the shared Platform instance,
 * holding no state.
 */
package com.brinodex.uppersoft.logic.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.logic.global.Platform;

public class HelpAction extends DefaultAction {
	
	public HelpAction(String name) {
		super(name);
	}

	@Override
	public void run() {
		Platform.getPlatform().getActionFactory().showHelp();
	}
}
