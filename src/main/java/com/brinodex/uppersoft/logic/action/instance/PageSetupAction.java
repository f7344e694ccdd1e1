/*
 * Action that runs the print service's page-setup procedure and passes it the main frame's shell
 * as the parent.
 */
package com.brinodex.uppersoft.logic.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.logic.global.Platform;

public class PageSetupAction extends DefaultAction {

	public PageSetupAction(String name) {
		super(name);
	}

	@Override
	public void run() {
		Platform p = Platform.getPlatform();
		p.getPrintService().pageSetupProcedure(p.getShell());
	}
}
