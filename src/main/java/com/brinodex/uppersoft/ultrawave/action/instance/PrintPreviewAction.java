/*
 * Hands the platform's shell to the print service's preview procedure, which does all the work.
 * This action keeps no state of its own.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class PrintPreviewAction extends DefaultAction {

	public PrintPreviewAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		Platform platform = Platform.getPlatform();
		platform.getPrintService().printPreviewProcedure(platform.getShell());
	}
}
