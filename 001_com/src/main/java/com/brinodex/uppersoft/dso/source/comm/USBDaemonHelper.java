package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.view.MainWindow;

public class USBDaemonHelper {
	public USBDaemonHelper(InfiniteDaemon id, ControlManager cm, MainWindow mw, ContextMenuManager cmm) {
	}
	public void onClickStatus(int i, int i2) {
	}
	public void onNotConnecting() {
	}
	public void setNoDisturb(boolean b) {
	}
}
