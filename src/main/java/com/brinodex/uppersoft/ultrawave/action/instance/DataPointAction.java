/*
 * Switches the drawing panel to point display by turning line visibility off, marks this action
 * checked and repaints the panel.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.chart.DrawingPanel;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class DataPointAction extends DefaultAction {
	public DataPointAction(String id, int type) {
		super(id, type);
	}
	
	public void run() {
		DrawingPanel dp = Platform.getPlatform().getDrawingPanel();
		dp.setLineVisible(false);
		setCheck(true);
		dp.redraw();
	}
	
}
