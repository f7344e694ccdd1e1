/*
 * Action whose run calls condenseEnd on the action factory taken from the shared Platform
 * instance; it keeps no state.
 */
package com.brinodex.uppersoft.logic.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.logic.global.Platform;

public class CondenseEndAction extends DefaultAction {
	
	public CondenseEndAction(String name) {
		super(name);
	}

	@Override
	public void run() {
		Platform.getPlatform().getActionFactory().condenseEnd();
	}
}
