package com.brinodex.uppersoft.odp.frame;

import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a program step: the first one to run, or the last one.
 */
public class ProgramSet {
	private InputDialog dialog;

	public ProgramSet(Shell parent, boolean first, ResourceBundle bundle) {
		dialog = new InputDialog(parent, bundle.getString("PS.title"),
				bundle.getString(first ? "PS.first" : "PS.last"), "1", null);
	}

	/** the typed value, or null when cancelled */
	public String open() {
		return dialog.open() == Window.OK ? dialog.getValue() : null;
	}
}
