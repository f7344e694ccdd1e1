/*
 * Marks this action as checked and puts the drawing panel into edit mode 0. Unlike the line and
 * zoom actions, it leaves the status line as it is.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

// 绘点的操作
public class PointDrawAction extends DefaultAction {

	public PointDrawAction(String id, int type) {
		super(id, type);
	}

	@Override
	public void run() {
		setCheck(true);
		Platform pf = Platform.getPlatform();
		pf.getDrawingPanel().setEditMode(0);
	}

}
