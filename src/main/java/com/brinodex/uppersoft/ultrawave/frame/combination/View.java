/*
 * Builds and runs a window that joins up to ten .bin files into one. createContents fills the
 * shell with ten Item rows, an output path row, an open-after checkbox and a combine button. The
 * combine button passes the output path and the item list to Presenter.doCombin. A write failure
 * shows an error, and a success with the box ticked opens the output through the platform action
 * and disposes the window. open centres the shell and blocks in the event loop until the shell is
 * disposed.
 */
package com.brinodex.uppersoft.ultrawave.frame.combination;

import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class View {

	protected Shell shell;
	private Presenter presenter;
	/**
	 * Holds the rows in screen order, which is also the order in which doCombin writes their data.
	 */
	private List<Item> list = new ArrayList<Item>();
	private Text text;

	public Shell getShell() {
		return shell;
	}

	public View(Display display) {
		presenter = new Presenter();
		shell = new Shell(display, SWT.TITLE | SWT.CLOSE | SWT.MAX
				| SWT.RESIZE);
		GridLayout gridLayout = new GridLayout();
		shell.setLayout(gridLayout);
		createContents();
		// never smaller than 800 x 550, and large enough for the content
		Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		shell.setSize(Math.max(800, size.x), Math.max(550, size.y));
	}

	/**
	 * Returns null only after the shell has been disposed, so the caller waits here while the
	 * window is in use.
	 */
	public Object open() {
		ShellUtil.centerLoc(shell);
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return null;
	}

	protected void createContents() {
		final ResourceBundle bundle = ResourceBundleProvider
				.getMessageLibResourceBundle();

		Group group = new Group(shell, SWT.NONE);
		group.setText(bundle.getString("Combin.input"));
		group.setLayout(new GridLayout(3, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,
				1));

		// Each Item adds three widgets, one for each column of the group's three-column grid, so
		// every row lines up as label, path and button.
		for (int i = 0; i < 10; i++) {
			Item item = new Item(group, bundle);
			list.add(item);
		}

		Group outputGroup = new Group(shell, SWT.NONE);
		outputGroup.setText(bundle.getString("Combin.output"));
		outputGroup.setLayout(new GridLayout(3, false));
		outputGroup
				.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
						1, 1));

		Label label = new Label(outputGroup, SWT.NONE);
		label.setText(bundle.getString("Combin.path"));

		text = new Text(outputGroup, SWT.BORDER | SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button btnBrowse = new Button(outputGroup, SWT.NONE);
		btnBrowse.setText(bundle.getString("Combin.browse"));

		btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				String[] ss = { "*.bin" };
				fd.setFilterExtensions(ss);
				fd.setFilterNames(ss);
				String path = fd.open();
				if (path == null)
					return;

				// The extension is appended where the pick has none, e.g. choosing "data" gives
				// "data.bin".
				text.setText(path.endsWith(".bin") ? path : path + ".bin");
			}
		});

		final Button btnOpen = new Button(shell, SWT.CHECK);
		btnOpen.setText(bundle.getString("Combin.check"));

		Button btnCombin = new Button(shell, SWT.NONE);

		btnCombin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// Returns without writing when no row has loaded data, and a path that cannot
					// be opened for writing surfaces as the IOException below.
					presenter.doCombin(text.getText(), list);
				} catch (IOException ex) {
					// the dialog stays open for another output path
					MessageDialog.openError(shell, bundle.getString("Err.Default"),
							bundle.getString("Err.WriteFile") + text.getText());
					return;
				}
				// When the box is not ticked, the window stays open after combining so that more
				// files can be combined.
				if (btnOpen.getSelection()) {
					Platform.getPlatform().getActionFactory().open
							.doOpenFile(text.getText());
					shell.dispose();
				}
			}
		});
		// Taking the extra vertical space and aligning to the bottom keeps the combine button at
		// the lower edge as the window grows.
		btnCombin.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true,
				true, 1, 1));
		btnCombin.setText(bundle.getString("Combin.combin"));
	}
}
