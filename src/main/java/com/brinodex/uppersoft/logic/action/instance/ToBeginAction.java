/*
 * Action whose run calls toBegin on the single pane held by the shared Platform instance, holding
 * no state.
 */
package com.brinodex.uppersoft.logic.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.logic.global.Platform;

public class ToBeginAction extends DefaultAction {

	public ToBeginAction(String name) {
		super(name);
	}
	@Override
	public void run() {
		Platform.getPlatform().getSinglePane().toBegin();
	}
}
