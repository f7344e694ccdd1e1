/*
 * Places the drawing panel on a composite that fills the remaining space of the shell's grid, and
 * keeps the panel's bounds in step with each resize.
 */
package com.brinodex.uppersoft.ultrawave.frame.view;

import com.brinodex.uppersoft.ultrawave.chart.DrawingPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * The main window's middle: the drawing panel on its composite, resized with the window.
 */
public class Center {
	private DrawingPanel dp;

	public Center(Composite parent) {
		// With NO_BACKGROUND the composite does not clear itself, so the panel's painting covers
		// the whole area.
		Composite composite = new Composite(parent, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		dp = new DrawingPanel(composite);
		composite.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// The bounds are updated before the redraw so the painting uses the new size.
				dp.updateBound();
				dp.redraw();
			}
		});
	}

	public DrawingPanel getDrawingPanel() {
		return dp;
	}
}
