/*
 * Toggles the dotted graticule on the BackgroundDraw reached through BgColorAction and repaints
 * the drawing panel.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.chart.BackgroundDraw;
import com.brinodex.uppersoft.ultrawave.global.Platform;

/**
 * Shows or hides the dotted graticule.
 */
public class GridLinesAction extends DefaultAction {

	public GridLinesAction(String id, int type) {
		super(id, type);
	}

	@Override
	public void run() {
		BackgroundDraw bd = BgColorAction.getBackgroundDraw();
		bd.setDottedGraticuleVisible(!bd.isDottedGraticuleVisible());
		// The check mark is set from the flag read back after the toggle, so it matches what is
		// drawn.
		setCheck(bd.isDottedGraticuleVisible());
		Platform.getPlatform().getDrawingPanel().redraw();
	}
}
