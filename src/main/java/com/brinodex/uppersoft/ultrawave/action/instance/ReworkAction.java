/*
 * Opens a Rework dialog over the platform's shell for the drawing panel's current waveform, with
 * this action's id as the third argument; NewFileAction does exactly the same.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.frame.view.Rework;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class ReworkAction extends DefaultAction {
	/**
	 * A copy of the id passed to the superclass, kept so that run can hand it to Rework.
	 */
	private String id;

	public ReworkAction(String id) {
		super(id);
		this.id = id;
	}

	@Override
	public void run() {
		Platform pf = Platform.getPlatform();
		new Rework(pf.getShell(), pf.getDrawingPanel().getWaveForm(), id)
				.open();
	}
}
