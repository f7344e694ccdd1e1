/*
 * Builds a window with a path field, a browse button for a .bin save location, an open-after check
 * box and a Get button. Get runs a job through the action factory's LoopControl that reads the
 * generator's waveform with UploadAction.readWaveForm, saves it with FileSaveUtil at the typed
 * path, and when the box is checked opens that file through the open action and closes the window.
 * open() spins its own event loop, so its caller blocks until the window is disposed.
 */
package com.brinodex.uppersoft.ultrawave.communication;

import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.ultrawave.action.instance.UploadAction;
import com.brinodex.uppersoft.ultrawave.communication.loop.IRapidCommunication;
import com.brinodex.uppersoft.ultrawave.communication.loop.JobUnit;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.ultrawave.util.FileSaveUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Get data: reads the generator's waveform memory into a .bin file that the user names, and opens
 * it in the editor when the box asks.
 */
public class BetaUploadFrame {
	private Shell shell;
	private Text path;
	private Button open;
	/**
	 * Set by the job inside getData and read back right after activeSend returns.
	 */
	private WaveForm wf;

	public BetaUploadFrame(Display display) {
		final ResourceBundle rb = ResourceBundleProvider.getMessageLibResourceBundle();
		shell = new Shell(display, SWT.SHELL_TRIM);
		shell.setText(rb.getString("Get.title"));
		shell.setLayout(new GridLayout(3, false));
		new Label(shell, SWT.NONE).setText(rb.getString("Combin.path"));
		path = new Text(shell, SWT.BORDER);
		path.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button browse = new Button(shell, SWT.PUSH);
		browse.setText(rb.getString("Combin.browse"));
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(shell, SWT.SAVE);
				fd.setFilterExtensions(new String[] { "*.bin" });
				String p = fd.open();
				if (p != null)
					path.setText(p);
			}
		});
		open = new Button(shell, SWT.CHECK);
		open.setText(rb.getString("Combin.check"));
		open.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		Button get = new Button(shell, SWT.PUSH);
		get.setText(rb.getString("Get.get"));
		get.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getData(rb);
			}
		});
		shell.setDefaultButton(get);
		shell.setSize(500, 150);
	}

	private void getData(ResourceBundle rb) {
		// An empty path does nothing, without any message.
		if (path.getText().length() == 0)
			return;
		// Cleared first so a waveform from an earlier Get is not saved again if this read yields
		// nothing.
		wf = null;
		Platform pf = Platform.getPlatform();
		// activeSend runs the job on this thread before returning, so wf is already set when it is
		// checked below.
		pf.getActionFactory().loopControl.activeSend(new JobUnit() {
			public void doJob(IRapidCommunication irc, ByteBuffer buf) {
				wf = UploadAction.readWaveForm(irc);
			}
		});
		// A null waveform ends here with the receive error and no file written; the window stays
		// open.
		if (wf == null) {
			MessageDialog.openError(shell, "", rb.getString("Err.ErrRec"));
			return;
		}
		FileSaveUtil.save(new File(path.getText()), FileSaveUtil.fileHead(wf), wf);
		if (open.getSelection()) {
			pf.getActionFactory().open.doOpenFile(path.getText());
			// The window closes only when the saved file is opened; otherwise it stays open for
			// another read.
			shell.dispose();
		}
	}

	/**
	 * Runs its own event loop until the window is closed.
	 */
	public void open() {
		ShellUtil.centerLoc(shell);
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
}
