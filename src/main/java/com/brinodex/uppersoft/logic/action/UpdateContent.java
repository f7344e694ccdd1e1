/*
 * Adapts the main frame to the update-check interface. getShell returns the main frame's shell,
 * and the version text and update location are read from the platform configuration on every call
 * rather than stored.
 */
package com.brinodex.uppersoft.logic.action;

import com.brinodex.uppersoft.common.update.IUpdateContent;
import com.brinodex.uppersoft.logic.frame.MainFrame;
import com.brinodex.uppersoft.logic.global.Platform;

import org.eclipse.swt.widgets.Shell;

/**
 * The logic analyser's side of the update check.
 */
public class UpdateContent implements IUpdateContent {
	private MainFrame mf;

	public UpdateContent(MainFrame mf) {
		this.mf = mf;
	}

	public Shell getShell() {
		return mf.getShell();
	}

	public String getVersionText() {
		return Platform.getPlatform().getConfiguration().getVersionText();
	}

	public String getUpdateLocation() {
		return Platform.getPlatform().getConfiguration().getUpdateLocation();
	}
}
