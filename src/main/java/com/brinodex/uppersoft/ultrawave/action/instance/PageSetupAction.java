/*
 * Hands the page-setup procedure to the platform's print service with the main shell as parent;
 * the action keeps no state of its own.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class PageSetupAction extends DefaultAction {

	public PageSetupAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		Platform p = Platform.getPlatform();
		p.getPrintService().pageSetupProcedure(p.getShell());
	}
}
