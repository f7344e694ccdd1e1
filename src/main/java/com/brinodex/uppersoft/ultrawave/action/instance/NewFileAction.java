/*
 * Opens a Rework dialog over the platform's shell for the drawing panel's current waveform and
 * passes it this action's id; ReworkAction runs the same steps.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.frame.view.Rework;
import com.brinodex.uppersoft.ultrawave.global.Platform;

public class NewFileAction extends DefaultAction {
	/**
	 * This keeps a copy of the id given to the superclass, because run passes it to Rework as the
	 * third argument.
	 */
	private String id;

	public NewFileAction(String id) {
		super(id);
		this.id = id;
	}

	@Override
	public void run() {
		Platform pf = Platform.getPlatform();
		new Rework(pf.getShell(), pf.getDrawingPanel().getWaveForm(), id).open();
	}
}
