/*
 * An action, created with an id passed to DefaultAction, whose run looks up the main frame's shell
 * through the global Platform.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class MathCompute extends DefaultAction {

	public MathCompute(String id) {
		super(id);
	}

	@Override
	public void run() {
		Platform.getPlatform().getMainFrame().getShell();
	}

}
