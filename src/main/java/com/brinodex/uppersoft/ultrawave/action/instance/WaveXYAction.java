/*
 * Passes an id and a type to its superclass, and does nothing when run.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;

public class WaveXYAction extends DefaultAction {

	public WaveXYAction(String id, int type) {
		super(id, type);
	}

	@Override
	public void run() {
	}

}
