package com.brinodex.uppersoft.dso.view.pane.function;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.page.function.UtilityPage;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.view.pane.dock.ContentPane;
import javax.swing.JPanel;

public class UtilityPane extends JPanel {
	public UtilityPane(ControlManager cm, ContentPane cp, UtilityPage up) {
	}
	protected void askAutoCal() {
	}
	protected MainWindow mw;
}
