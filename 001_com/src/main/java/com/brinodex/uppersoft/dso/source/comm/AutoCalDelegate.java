package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlApps;
import com.brinodex.uppersoft.vds.ui.dialog.ProgressObserver;
import java.awt.Window;

public class AutoCalDelegate {
	public AutoCalDelegate(Window window, ControlApps ca) {
	}
	public void askAutoCalibration() {
	}
	public void autoCal(ProgressObserver po) {
	}
	public void cancel(Runnable runnable) {
	}
	protected ControlApps ca;
}
