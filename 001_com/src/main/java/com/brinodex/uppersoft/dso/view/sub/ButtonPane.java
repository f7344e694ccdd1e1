package com.brinodex.uppersoft.dso.view.sub;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.view.MainWindow;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The bar of buttons above the channel blocks; a model patches it in quickPatch.
 */
public class ButtonPane extends JPanel {
	protected MainWindow mw;
	protected ControlManager cm;
	protected DataHouse dh;

	public ButtonPane(MainWindow mw, ControlManager cm, DataHouse dh) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.mw = mw;
		this.cm = cm;
		this.dh = dh;
		setBackground(Color.DARK_GRAY);
		quickPatch();
	}

	protected void quickPatch() {
	}
}
