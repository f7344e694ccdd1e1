/*
 * Builds and opens a modeless child shell on the UI thread. It shows the image file at path at its
 * own size and takes the file name as its title. Because syncExec is used, the caller waits only
 * until the shell is open, not until it closes.
 */
package com.brinodex.uppersoft.logic.communication;

import com.brinodex.uppersoft.common.utils.ShellUtil;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a received screen image. open may be called from any thread.
 */
public class ShowImageDialog {
	private Shell parent;
	private String path;
	private Shell shell;

	public ShowImageDialog(Shell parent, String path) {
		this.parent = parent;
		this.path = path;
	}

	public void open() {
		// Not parent.getDisplay(), which throws once the parent is disposed.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// If the parent is closed before this runnable runs, no dialog is shown.
				if (parent.isDisposed())
					return;
				shell = new Shell(parent, SWT.DIALOG_TRIM);
				shell.setText(new File(path).getName());
				shell.setLayout(new FillLayout());
				final Image image = new Image(shell.getDisplay(), path);
				new Label(shell, SWT.NONE).setImage(image);
				shell.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						// SWT images are not freed along with their label, so disposing the shell
						// frees this one.
						image.dispose();
					}
				});
				shell.pack();
				ShellUtil.centerLoc(shell);
				shell.open();
			}
		});
	}
}
