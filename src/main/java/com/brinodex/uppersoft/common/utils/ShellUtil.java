package com.brinodex.uppersoft.common.utils;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class ShellUtil {
	/**
	 * Centres the shell on its parent, or on the primary monitor when it has none, within the
	 * monitor where it is larger than its parent.
	 */
	public static void centerLoc(Shell shell) {
		Rectangle screen = shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle area = shell.getParent() != null ? shell.getParent().getBounds() : screen;
		Rectangle r = shell.getBounds();
		int x = area.x + (area.width - r.width) / 2, y = area.y + (area.height - r.height) / 2;
		shell.setLocation(Math.max(screen.x, Math.min(x, screen.x + screen.width - r.width)),
				Math.max(screen.y, Math.min(y, screen.y + screen.height - r.height)));
	}
}
