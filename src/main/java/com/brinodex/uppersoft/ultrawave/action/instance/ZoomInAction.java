/*
 * Marks this action as checked, switches the drawing panel to edit mode 3 and hides the main
 * frame's status line, the same steps the line action takes with mode 1.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class ZoomInAction extends DefaultAction {

	public ZoomInAction(String id, int type) {
		super(id, type);
	}

	@Override
	public void run() {
		setCheck(true);
		Platform pf = Platform.getPlatform();
		pf.getDrawingPanel().setEditMode(3);
		pf.getMainFrame().getStatusLine().setVisiable(false);
	}

}
