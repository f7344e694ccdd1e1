package com.brinodex.uppersoft.dso.view.pane;

import com.brinodex.uppersoft.dso.global.ControlManager;
import java.awt.Window;
import javax.swing.JPanel;

public class DisplayPane extends JPanel {
	public DisplayPane(ControlManager arg0) {
	}
	public void createHideContent(Window arg0, JPanel arg1, ControlManager arg2) {
	}
}
