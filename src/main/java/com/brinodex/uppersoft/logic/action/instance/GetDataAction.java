/*
 * Action that, on each run, builds a new UploadDialog parented on the platform's shell and opens
 * it, holding no state.
 */
package com.brinodex.uppersoft.logic.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.logic.communication.UploadDialog;
import com.brinodex.uppersoft.logic.global.Platform;

public class GetDataAction extends DefaultAction {

	public GetDataAction(String name) {
		super(name);
	}

	@Override
	public void run() {
		new UploadDialog(Platform.getPlatform().getShell()).open();
	}
}
