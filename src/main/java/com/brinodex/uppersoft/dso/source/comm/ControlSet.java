/*
 * Its only method, getContextMenuManager, returns null rather than a manager.
 */
package com.brinodex.uppersoft.dso.source.comm;

public class ControlSet {
	public ContextMenuManager getContextMenuManager() {
		return null;
	}
}
