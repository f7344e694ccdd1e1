package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;

public class PortsAction extends DefaultAction {

	public PortsAction(String id) {
		super(id);
	}
}
