/*
 * Callbacks for a progress display: its window, maximum, current value and closing.
 */
package com.brinodex.uppersoft.vds.ui.dialog;

import java.awt.Window;

public interface ProgressObserver {
	Window getWindow();
	void setMaximum(int max);
	void setValue(int value);
	void shutdown();
}
