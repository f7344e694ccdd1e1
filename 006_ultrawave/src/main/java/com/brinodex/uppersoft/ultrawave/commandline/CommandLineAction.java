package com.brinodex.uppersoft.ultrawave.commandline;

import com.brinodex.uppersoft.common.action.DefaultAction;

public class CommandLineAction extends DefaultAction {

	public CommandLineAction(String id) {
		super(id);
	}
}
