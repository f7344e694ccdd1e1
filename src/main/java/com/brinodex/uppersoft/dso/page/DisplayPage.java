/*
 * Supplies a page's content: a DisplayPane built from the content pane's control manager.
 * Subclasses can override createDisplayPane to supply a different pane.
 */
package com.brinodex.uppersoft.dso.page;

import com.brinodex.uppersoft.dso.view.pane.DisplayPane;
import com.brinodex.uppersoft.dso.view.pane.dock.ContentPane;

import javax.swing.JComponent;

public class DisplayPage {
	public DisplayPage() {
	}

	protected DisplayPane createDisplayPane(ContentPane cp) {
		return new DisplayPane(cp.getControlManager());
	}

	public JComponent content(ContentPane cp) {
		return createDisplayPane(cp);
	}
}
