package com.brinodex.uppersoft.dso.global;

import javax.swing.JTabbedPane;

/**
 * The dock beside the tool pane: one tab a page.
 */
public class DockControl extends JTabbedPane {

	/**
	 * Puts the pages in the tabs, their contents joined to cm.
	 */
	public void build(ControlManager cm) {
	}
}
