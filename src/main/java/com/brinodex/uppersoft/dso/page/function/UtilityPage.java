/*
 * Builds the utility tab's UtilityPane from its ContentPane's control manager, handing over the
 * pane and this page.
 */
package com.brinodex.uppersoft.dso.page.function;

import com.brinodex.uppersoft.dso.view.pane.dock.ContentPane;
import com.brinodex.uppersoft.dso.view.pane.function.UtilityPane;

public class UtilityPage {
	public UtilityPage() {
	}

	protected UtilityPane createUtilityPane(ContentPane cp) {
		return new UtilityPane(cp.getControlManager(), cp, this);
	}
}
