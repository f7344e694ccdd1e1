/*
 * Lets the user pick one .bin file for a row of widgets and loads that file into memory. The
 * constructor adds a label, a read-only path field and a browse button to the parent. The button's
 * listener opens a file dialog, passes the chosen path to doAnaly, stores the result in can, and
 * shows the path only when the load succeeds. doAnaly fills head, adc and size, and the getters
 * expose these for later combining.
 */
package com.brinodex.uppersoft.ultrawave.frame.combination;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class Item {
	/**
	 * Set on every browse that returns a path, and Presenter.doCombin skips any item where it is
	 * false.
	 */
	private boolean can;
	private byte[] head;
	private int size;

	public boolean isCan() {
		return can;
	}

	private byte[] adc;

	public Item(final Composite parent, ResourceBundle bundle) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(bundle.getString("Combin.path"));

		final Text txt = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		txt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button brow = new Button(parent, SWT.NONE);
		brow.setText(bundle.getString("Combin.browse"));

		brow.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(parent.getShell(), SWT.OPEN);
				String[] ss = { "*.bin" };
				fd.setFilterExtensions(ss);
				fd.setFilterNames(ss);
				String path = fd.open();
				if (path == null)
					return;
				can = doAnaly(path);
				if (can) {
					txt.setText(path);
				}
			}
		});

	}

	/**
	 * Splits the file into a 48-byte header and the data after it. size counts 16-bit samples: a
	 * 2048-byte file gives 2000 data bytes and size 1000. A file shorter than the header is not
	 * read.
	 */
	private boolean doAnaly(String pathname) {
		File f = new File(pathname);
		FileInputStream fis;
		if (!f.exists() && !f.canRead() || f.length() < 48)
			return false;
		try {
			fis = new FileInputStream(f);
			head = new byte[48];
			fis.read(head, 0, head.length);

			adc = new byte[(int) f.length() - 48];
			// An odd data length leaves the last byte out of the count: 2001 bytes give size 1000,
			// yet adc still holds all 2001 bytes.
			size = adc.length / 2;
			fis.read(adc);
			fis.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public byte[] getAdc() {
		return adc;
	}

	public int getSize() {
		return size;
	}

	public byte[] getHead() {
		return head;
	}

}
