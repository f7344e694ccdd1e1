/*
 * Opens a combination View on the platform display, creating a new View instance each time the
 * action runs.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.frame.combination.View;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class FileCombinAction extends DefaultAction {

	public FileCombinAction(String id) {
		super(id);
	}

	public void run() {
		new View(Platform.getPlatform().getDisplay()).open();
	}

}
