/*
 * Marks itself checked, puts the drawing panel into edit mode 2 and hides the main frame's status
 * line.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class HandDrawAction extends DefaultAction {
	public HandDrawAction(String id, int type) {
		super(id, type);
	}
	
	public void run() {
		setCheck(true);
		Platform pf = Platform.getPlatform();
		// hand drawing edit mode
		pf.getDrawingPanel().setEditMode(2);
		pf.getMainFrame().getStatusLine().setVisiable(false);
		
	}
	
}
