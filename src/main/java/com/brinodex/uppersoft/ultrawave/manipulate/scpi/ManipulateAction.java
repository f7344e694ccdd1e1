/*
 * Opens the instrument's control window after checking that the connected device answers an
 * identification query. run() sends "*IDN?" through the shared LoopControl. The reply is either
 * reported as an error or handed on to open a View on the UI thread. The busy flag blocks repeated
 * runs until reEnable() or release() clears it.
 */
package com.brinodex.uppersoft.ultrawave.manipulate.scpi;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.communication.loop.IRapidCommunication;
import com.brinodex.uppersoft.ultrawave.communication.loop.LoopControl;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.ultrawave.manipulate.tekscpi.View;
import com.brinodex.uppersoft.ultrawave.model.AbsMachine;
import com.brinodex.uppersoft.ultrawave.model.MachineFactroy;

import java.nio.ByteBuffer;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class ManipulateAction extends DefaultAction {
	private Shell shell;
	private LoopControl lc;
	private ManipulateFrame mf;

	public ManipulateAction(String id) {
		super(id);
	}

	public LoopControl getLoopControl() {
		return lc;
	}

	public ManipulateAction get() {
		return this;
	}

	/**
	 * Hands the shared LoopControl back by clearing its use flag, then allows the action to run
	 * again; ManipulateFrame calls this when its shell is disposed.
	 */
	public void release() {
		lc.setUse(false);
		reEnable();
	}

	public void reEnable() {
		busy = false;
	}

	private boolean busy = false;

	@Override
	public void run() {
		// Ignores clicks while an earlier run is still pending or its window is still open, so
		// only one query and window exist at a time.
		if (busy)
			return;
		busy = true;
		shell = Platform.getPlatform().getMainFrame().getShell();

		lc = Platform.getPlatform().getActionFactory().loopControl;

		// The reply handler runs after the job completes; getResNum() gives the count of reply
		// bytes held in re_arr.
		lc.send(new JobUnit_W("*IDN?") {
			@Override
			protected void afterJob(IRapidCommunication irc, ByteBuffer bbuf) {

				ResourceBundle rb = ResourceBundleProvider.getMessageLibResourceBundle();
				int num = getResNum();
				System.out.println(num);
				// A count of zero or less means no usable reply, so busy is cleared to allow a
				// retry, and the error is shown through syncExec because SWT widgets may only be
				// touched on the display thread.
				if (num <= 0) {
					busy = false;
					final String s1 = rb.getString("Err.ErrRec");
					shell.getDisplay().syncExec(new Runnable() {
						public void run() {
							MessageDialog.openError(shell, "", s1);
						}
					});

					return;
				}
				String s = new String(re_arr, 0, num);
				System.out.print(s);
				// An identification reply is comma-separated, and its second field is the one
				// passed to the model lookup.
				String[] result = s.split(",");
				AbsMachine model = MachineFactroy.getModel(result[1]);

				loadSCPI(model);
			}
		});
	}

	private void loadSCPI(AbsMachine model) {

		// asyncExec queues the window opening on the UI thread without blocking the communication
		// callback.
		shell.getDisplay().asyncExec(new Runnable() {
			public void run() {
				new View(shell, get()).open();
			}
		});
	}

}
