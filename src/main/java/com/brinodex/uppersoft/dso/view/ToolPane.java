/*
 * Lays out the side panel of the main window: the button bar at the top and the channel info pane
 * filling the rest, on black at a size the caller sets. A detail pane for the time base is built
 * over the info pane but not added to the layout; callers reach it through getDetailPane.
 */
package com.brinodex.uppersoft.dso.view;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.view.sub.ButtonPane;
import com.brinodex.uppersoft.dso.view.sub.DetailPane;
import com.brinodex.uppersoft.dso.view.sub.InfoPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The side of the main window: the button bar over the channel and time base blocks.
 */
public class ToolPane extends JPanel {
	private ButtonPane bp;
	private InfoPane ip;
	private DetailPane dp;

	public ToolPane(MainWindow mw, Dimension sz, ControlManager cm) {
		super(new BorderLayout());
		setPreferredSize(sz);
		setBackground(Color.BLACK);
		bp = createButtonPane(mw, cm);
		ip = new InfoPane(cm);
		dp = new DetailPane(cm, ip);
		add(bp, BorderLayout.NORTH);
		add(ip, BorderLayout.CENTER);
	}

	protected ButtonPane createButtonPane(MainWindow mw, ControlManager cm) {
		return new ButtonPane(mw, cm, mw.getDataHouse());
	}

	public ButtonPane getButtonPane() {
		return bp;
	}

	public InfoPane getInfoPane() {
		return ip;
	}

	public DetailPane getDetailPane() {
		return dp;
	}
}
