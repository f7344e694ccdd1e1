/*
 * Calls the drawing panel's undo each time it runs. The panel holds whatever state undo uses.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class UndoAction extends DefaultAction {

	public UndoAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		Platform.getPlatform().getDrawingPanel().undo();

	}

}
