package com.brinodex.uppersoft.common.communication;

import com.brinodex.uppersoft.common.i18n.CommonMessageLib;

import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the status about once a second off the UI thread and reports each change on the UI
 * thread; with notifying on, a change is also told in a message box.
 */
public class LoopCheckUSBStatusThread extends Thread {
	public static final long PERIOD = 1000;

	private Shell shell;
	private IUSBStatus status;
	private volatile boolean running;

	public LoopCheckUSBStatusThread(Shell shell, IUSBStatus status) {
		this.shell = shell;
		this.status = status;
		setDaemon(true);
	}

	public void turnOnCheck() {
		running = true;
		start();
	}

	public void turnOffCheck() {
		running = false;
		interrupt();
	}

	@Override
	public void run() {
		Boolean last = null;
		while (running) {
			final boolean connected = status.checkStatus();
			if (last == null || last != connected) {
				final boolean changed = last != null;
				last = connected;
				if (shell.isDisposed())
					return;
				shell.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (shell.isDisposed())
							return;
						status.usbStatus(connected);
						if (changed && status.shouldPopupCheck()) {
							ResourceBundle b = CommonMessageLib.getResourceBundle();
							MessageDialog.openInformation(shell, b.getString("USB.title"),
									b.getString(connected ? "USB.plugged" : "USB.unplugged"));
						}
					}
				});
			}
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
