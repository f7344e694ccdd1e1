/*
 * Marks this action as checked, switches the drawing panel to edit mode 4 and hides the main
 * frame's status line, the same steps as the zoom-in action with a different mode.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class ZoomOutAction extends DefaultAction {

	public ZoomOutAction(String id, int type) {
		super(id, type);
	}

	@Override
	public void run() {
		setCheck(true);
		Platform pf = Platform.getPlatform();
		pf.getDrawingPanel().setEditMode(4);
		pf.getMainFrame().getStatusLine().setVisiable(false);
	}

}
