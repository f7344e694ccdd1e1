/*
 * Calls the drawing panel's redo each time it runs. Any edit history is kept by the panel, not by
 * this action.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

// 恢复操作
public class RedoAction extends DefaultAction {

	public RedoAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		Platform.getPlatform().getDrawingPanel().redo();

	}

}
