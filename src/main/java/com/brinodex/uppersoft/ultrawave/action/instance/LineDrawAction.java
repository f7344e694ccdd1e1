/*
 * Puts the drawing panel into edit mode 1 when run, marks this action as checked and hides the
 * main frame's status line.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

// 绘线的操作
public class LineDrawAction extends DefaultAction {

	public LineDrawAction(String id, int type) {
		super(id, type);
	}

	@Override
	public void run() {
		setCheck(true);
		Platform pf = Platform.getPlatform();
		pf.getDrawingPanel().setEditMode(1);
		pf.getMainFrame().getStatusLine().setVisiable(false);

	}

}
