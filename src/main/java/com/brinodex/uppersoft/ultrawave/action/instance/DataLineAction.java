/*
 * Turns line display on in the drawing panel, marks this action checked and repaints the panel so
 * the change shows at once.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.chart.DrawingPanel;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class DataLineAction extends DefaultAction {
	public DataLineAction(String id, int type) {
		super(id, type);
	}
	
	public void run() {
		DrawingPanel dp = Platform.getPlatform().getDrawingPanel();
		dp.setLineVisible(true);
		setCheck(true);
		dp.redraw();
	}
	
}
