/*
 * Opens a new BetaUploadFrame on the display of the platform shell each time the action runs.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.communication.BetaUploadFrame;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class GetDataAction extends DefaultAction {

	
	public GetDataAction(String id) {
		super(id);
	}

	public void run() {
		new BetaUploadFrame(Platform.getPlatform().getShell().getDisplay()).open();
	}

}
