package com.brinodex.uppersoft.vds.ui.dialog;

import java.awt.Window;

public interface ProgressObserver {
	Window getWindow();
	void setMaximum(int arg0);
	void setValue(int arg0);
	void shutdown();
}
