/*
 * Fills the dock with pages from a PageManager made in build; localize relabels through that
 * manager, so build must run first or pm is null.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.page.function.PageManager;

import java.util.ResourceBundle;

public class DefaultDockControl extends DockControl {
	private PageManager pm;

	public DefaultDockControl() {
	}

	protected PageManager createPageManager() {
		return new PageManager();
	}

	@Override
	public void build(ControlManager cm) {
		pm = createPageManager();
		pm.addPages(this, cm);
	}

	@Override
	public void localize(ResourceBundle rb) {
		pm.localize(this, rb);
	}
}
