/*
 * Opens a CommandLine dialog on the platform shell and keeps the newest one in dtd, so later calls
 * can relocalize it or close its shell.
 */
package com.brinodex.uppersoft.odp.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.odp.frame.CommandLine;
import com.brinodex.uppersoft.odp.global.Platform;

import java.util.ResourceBundle;

public class DataTableAction extends DefaultAction {

	private CommandLine dtd;

	public DataTableAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		dtd = new CommandLine(Platform.getPlatform().getShell());
		dtd.open();
	}

	public void localizeTable(ResourceBundle bundle) {
		if (dtd != null) {
			dtd.localize();
		}
	}

	/**
	 * True only when a dialog was opened and its shell is not disposed yet.
	 */
	protected final boolean isDtdExist() {
		if (dtd != null) {
			if (dtd.getShell().isDisposed()) {
				return false;
			} else {
				return true;
			}
		} else
			return false;
	}

	public void shutdown() {
		if (isDtdExist()) {
			dtd.getShell().close();
		}
	}

}
