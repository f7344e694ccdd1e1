package com.brinodex.uppersoft.dso.view.pane;

import com.brinodex.uppersoft.dso.global.ControlManager;
import java.awt.Window;
import javax.swing.JPanel;

public class DisplayPane extends JPanel {
	public DisplayPane(ControlManager cm) {
	}
	public void createHideContent(Window window, JPanel jp, ControlManager cm) {
	}
}
