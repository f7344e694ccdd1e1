/*
 * Gives an update check three things: the shell of the MainFrame it was built with, and the
 * version text and update location. The last two are read from the platform's configuration on
 * every call, so nothing is cached here.
 */
package com.brinodex.uppersoft.ultrawave.action;

import com.brinodex.uppersoft.common.update.IUpdateContent;
import com.brinodex.uppersoft.ultrawave.frame.MainFrame;
import com.brinodex.uppersoft.ultrawave.global.Platform;

import org.eclipse.swt.widgets.Shell;

/**
 * The waveform editor's side of the update check.
 */
public class UpdateContent implements IUpdateContent {
	/**
	 * Only getShell uses this frame.
	 */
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
