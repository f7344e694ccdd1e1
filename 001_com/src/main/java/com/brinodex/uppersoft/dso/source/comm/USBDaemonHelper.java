package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.view.MainWindow;

public class USBDaemonHelper {
	public USBDaemonHelper(InfiniteDaemon arg0, ControlManager arg1, MainWindow arg2, ContextMenuManager arg3) {
	}
	public void onClickStatus(int arg0, int arg1) {
	}
	public void onNotConnecting() {
	}
	public void setNoDisturb(boolean arg0) {
	}
}
