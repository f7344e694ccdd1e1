/*
 * Closes the platform's main shell when run; the action itself saves no settings.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class ExitAction extends DefaultAction {
	
	public ExitAction(String id) {
		super(id);
	}
	
	public void run() {
		Platform.getPlatform().getShell().close();
	}

}
