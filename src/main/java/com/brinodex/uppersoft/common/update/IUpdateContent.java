package com.brinodex.uppersoft.common.update;

import org.eclipse.swt.widgets.Shell;

/**
 * What a program hands to UpdateRuntime.
 */
public interface IUpdateContent {
	public Shell getShell();

	/** The version of the running program. */
	public String getVersionText();

	/** URL of a text whose first line is the latest version. */
	public String getUpdateLocation();
}
