package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.page.function.PageManager;

public class DefaultDockControl extends DockControl {
	public DefaultDockControl() {
	}

	protected PageManager createPageManager() {
		return new PageManager();
	}

	@Override
	public void build(ControlManager cm) {
		createPageManager().addPages(this, cm);
	}
}
