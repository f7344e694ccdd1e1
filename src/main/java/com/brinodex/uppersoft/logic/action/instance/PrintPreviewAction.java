/*
 * Action that starts the print service's preview procedure on the platform shell, but returns at
 * once without doing anything when the center tab folder is empty.
 */
package com.brinodex.uppersoft.logic.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.logic.global.Platform;

public class PrintPreviewAction extends DefaultAction {

	public PrintPreviewAction(String name) {
		super(name);
	}

	@Override
	public void run() {
		Platform p = Platform.getPlatform();
		if (p.getCenter().isCTabFolderEmpty()) {
			return;
		}
		p.getPrintService().printPreviewProcedure(p.getShell());
	}
}
