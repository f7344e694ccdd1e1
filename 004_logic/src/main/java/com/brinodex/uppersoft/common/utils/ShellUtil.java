package com.brinodex.uppersoft.common.utils;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class ShellUtil {
	/** Centres the shell on its parent, or on the primary monitor when it has none. */
	public static void centerLoc(Shell shell) {
		Rectangle area = shell.getParent() != null ? shell.getParent().getBounds()
				: shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle r = shell.getBounds();
		shell.setLocation(area.x + (area.width - r.width) / 2, area.y + (area.height - r.height) / 2);
	}
}
