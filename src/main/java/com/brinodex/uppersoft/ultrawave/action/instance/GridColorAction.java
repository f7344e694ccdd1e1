/*
 * Picks the colour of the frame, graticule and labels through BgColorAction's shared dialog
 * helper, stores it on the same BackgroundDraw and repaints the panel; a cancelled dialog leaves
 * the colour as it was.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

import org.eclipse.swt.graphics.RGB;

/**
 * Chooses the colour of the chart's frame, graticule and labels.
 */
public class GridColorAction extends DefaultAction {

	public GridColorAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		RGB rgb = BgColorAction.chooseColor();
		if (rgb != null)
			BgColorAction.getBackgroundDraw().setGridRGB(rgb);
		Platform.getPlatform().getDrawingPanel().redraw();
	}
}
