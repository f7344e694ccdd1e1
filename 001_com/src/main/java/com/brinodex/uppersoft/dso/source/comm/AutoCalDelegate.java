package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlApps;
import com.brinodex.uppersoft.vds.ui.dialog.ProgressObserver;
import java.awt.Window;

public class AutoCalDelegate {
	public AutoCalDelegate(Window arg0, ControlApps arg1) {
	}
	public void askAutoCalibration() {
	}
	public void autoCal(ProgressObserver arg0) {
	}
	public void cancel(Runnable arg0) {
	}
	protected ControlApps ca;
}
