/*
 * Supplies the trigger tab's content: a TriggerPane built on the control manager of the
 * ContentPane that will hold it.
 */
package com.brinodex.uppersoft.dso.page;

import com.brinodex.uppersoft.dso.view.pane.dock.ContentPane;
import com.brinodex.uppersoft.dso.view.trigger.TriggerPane;

import javax.swing.JComponent;

public class TriggerPage {
	public TriggerPage() {
	}

	protected TriggerPane createTriggerPane(ContentPane cp) {
		return new TriggerPane(cp.getControlManager());
	}

	public JComponent content(ContentPane cp) {
		return createTriggerPane(cp);
	}
}
