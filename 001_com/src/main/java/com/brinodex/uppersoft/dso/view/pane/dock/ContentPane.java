package com.brinodex.uppersoft.dso.view.pane.dock;

import com.brinodex.uppersoft.dso.global.ControlManager;
import javax.swing.JPanel;

public class ContentPane extends JPanel {
	public ControlManager getControlManager() {
		return null;
	}
}
