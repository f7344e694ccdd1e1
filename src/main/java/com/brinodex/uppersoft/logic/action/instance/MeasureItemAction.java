/*
 * Action whose run calls reverseOtherComVisible on the single pane held by the shared Platform
 * instance; it keeps no state.
 */
package com.brinodex.uppersoft.logic.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.logic.global.Platform;

public class MeasureItemAction extends DefaultAction {
	
	public MeasureItemAction(String name) {
		super(name);
	}

	@Override
	public void run() {
		Platform.getPlatform().getSinglePane().reverseOtherComVisible();
	}
}
