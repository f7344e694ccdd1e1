/*
 * Action that calls doSaveImage on the platform's action factory, returning early without doing
 * anything when the center tab folder is empty.
 */
package com.brinodex.uppersoft.logic.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.logic.global.Platform;

public class SaveImageAction extends DefaultAction {

	public SaveImageAction(String name) {
		super(name);
	}

	@Override
	public void run() {
		Platform p = Platform.getPlatform();
		if (p.getCenter().isCTabFolderEmpty())
			return;
		p.getActionFactory().doSaveImage();
	}
}
