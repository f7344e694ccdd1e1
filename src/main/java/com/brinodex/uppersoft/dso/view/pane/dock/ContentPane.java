/*
 * A border-layout panel that carries the control manager for the page content placed in it;
 * getControlManager hands it back.
 */
package com.brinodex.uppersoft.dso.view.pane.dock;

import com.brinodex.uppersoft.dso.global.ControlManager;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Holds a page's pane in the dock.
 */
public class ContentPane extends JPanel {
	private ControlManager cm;

	public ContentPane(ControlManager cm) {
		super(new BorderLayout());
		this.cm = cm;
	}

	public ControlManager getControlManager() {
		return cm;
	}
}
