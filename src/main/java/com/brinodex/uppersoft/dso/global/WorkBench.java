/*
 * Gives access to the control apps, control manager, data house and main window, plus exit and
 * join calls.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.view.MainWindow;

public interface WorkBench {
	ControlApps getControlApps();
	ControlManager getControlManager();
	DataHouse getDataHouse();
	MainWindow getMainWindow();
	void exit();
	void join();
}
