package com.brinodex.uppersoft.dso.page;

import com.brinodex.uppersoft.dso.view.pane.dock.ContentPane;
import com.brinodex.uppersoft.dso.view.trigger.TriggerPane;

public class TriggerPage {
	public TriggerPage() {
	}
	protected TriggerPane createTriggerPane(ContentPane cp) {
		return null;
	}
}
