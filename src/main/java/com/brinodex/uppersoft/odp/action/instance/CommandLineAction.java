package com.brinodex.uppersoft.odp.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.odp.global.Platform;

public class CommandLineAction extends DefaultAction {

	public CommandLineAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		// The dialog is opened, and kept, by the data table action.
		Platform.getPlatform().getActionFactory().dataTable.run();
	}

}
