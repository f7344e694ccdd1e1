/*
 * Checks for application updates through an UpdateRuntime built around the main frame.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.common.update.UpdateRuntime;
import com.brinodex.uppersoft.ultrawave.action.UpdateContent;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class UpdateAction extends DefaultAction {

	/**
	 * This is created on the first run and reused afterwards, so the main frame is read only once.
	 */
	private UpdateRuntime ur;

	public UpdateAction(String id) {
		super(id);

	}

	@Override
	public void run() {
		if (ur == null) {
			ur = new UpdateRuntime(new UpdateContent(Platform.getPlatform()
					.getMainFrame()));
		}
		// clearUp is called before every checkUpdate on the same reused runtime.
		ur.clearUp();
		ur.checkUpdate();
	}
}
