package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.vds.core.aspect.Localizable;

import java.util.ResourceBundle;

import javax.swing.JTabbedPane;

/**
 * The dock beside the tool pane: one tab a page.
 */
public class DockControl extends JTabbedPane implements Localizable {

	/**
	 * Puts the pages in the tabs, their contents joined to cm.
	 */
	public void build(ControlManager cm) {
	}

	/**
	 * Relabels the tabs and their pages.
	 */
	public void localize(ResourceBundle rb) {
	}
}
