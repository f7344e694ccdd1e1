package com.brinodex.uppersoft.logic.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.logic.global.Platform;

import org.eclipse.swt.widgets.Shell;

public class PrintPreviewAction extends DefaultAction {

	public PrintPreviewAction(String name) {
		super(name);
	}

	@Override
	public void run() {
		Platform p = Platform.getPlatform();
		Shell s = p.getShell();
		if (p.getCenter().isCTabFolderEmpty()) {
			return;
		}
		p.getPrintService().printPreviewProcedure(s);
	}
}
