/*
 * Lets the user pick the chart's background colour in the system colour dialog, stores it on the
 * drawing panel's BackgroundDraw and repaints the panel. The static helpers for that
 * BackgroundDraw and for the dialog are shared with the other chart-colour actions.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.chart.BackgroundDraw;
import com.brinodex.uppersoft.ultrawave.chart.DrawingPanel;
import com.brinodex.uppersoft.ultrawave.global.Platform;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;

/**
 * Chooses the chart's background colour.
 */
public class BgColorAction extends DefaultAction {

	public BgColorAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		doSetBackground();
	}

	public void doSetBackground() {
		RGB rgb = chooseColor();
		if (rgb != null)
			getBackgroundDraw().setBackgroundRGB(rgb);
		// The panel is redrawn whether or not a colour was chosen.
		Platform.getPlatform().getDrawingPanel().redraw();
	}

	static BackgroundDraw getBackgroundDraw() {
		return Platform.getPlatform().getDrawingPanel().getBackgroundDraw();
	}

	/** null when the colour dialog is cancelled. */
	static RGB chooseColor() {
		return new ColorDialog(Platform.getPlatform().getShell()).open();
	}
}
