package com.brinodex.uppersoft.dso.page;

import com.brinodex.uppersoft.dso.view.pane.DisplayPane;
import com.brinodex.uppersoft.dso.view.pane.dock.ContentPane;

public class DisplayPage {
	public DisplayPage() {
	}
	protected DisplayPane createDisplayPane(ContentPane cp) {
		return null;
	}
}
