/*
 * Writes sampled 16-bit data to a CSV or XLS file on a background thread while a small shell shows
 * progress and offers Cancel. open builds the shell, createContents starts the worker, and open
 * then runs the event loop until the shell is disposed. Between samples the worker reads the
 * shared isCancel flag. It updates the bar and finally closes the shell through display.syncExec,
 * because widgets may only be touched on the UI thread. Each output row holds one column per
 * selected bit and a hex bus value packed from those bits, under a header of CH names and the bus
 * name.
 */
package com.brinodex.uppersoft.logic.treelist;

import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class ProgressBarDialog {

	Display display;
	protected Shell shell;
	Thread thread;
	/**
	 * Raw samples, one per output row, with each short carrying bits D0 to D15.
	 */
	short data[];
	List<Integer> selectedChannelList;
	String channelName;
	String fileSavePath;
	ProgressBar progressBar;

	public ProgressBarDialog(short data[], List<Integer> selectedChannelList, String channelName,
			String fileSavePath) {
		this.data = data;
		this.selectedChannelList = selectedChannelList;
		this.channelName = channelName;
		this.fileSavePath = fileSavePath;
	}

	public void open() {

		// The display is fetched before the worker starts, so the worker's syncExec calls have a
		// display to post to.
		display = Display.getDefault();
		createContents();
		shell.pack();
		ShellUtil.centerLoc(shell);
		shell.open();

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Set by the Cancel button or by the shell closing. Both writers check it once per sample and
	 * stop early when it is set.
	 */
	boolean isCancel = false;
	// The writer's error, told to the user before the shell closes.
	Exception failure;

	protected void createContents() {
		shell = new Shell(SWT.TITLE | SWT.BORDER | SWT.ON_TOP);
		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				isCancel = true;
			}
		});
		shell.setText("Saving...");
		GridLayout gl_shell = new GridLayout(2, false);
		gl_shell.marginTop = 5;
		gl_shell.marginBottom = 5;
		gl_shell.marginRight = 5;
		gl_shell.marginLeft = 5;
		shell.setLayout(gl_shell);

		progressBar = new ProgressBar(shell, SWT.NONE);
			GridData gd_progressBar = new GridData(SWT.FILL, SWT.CENTER, true,
				true, 1, 1);
		gd_progressBar.minimumWidth = 200;
		progressBar.setLayoutData(gd_progressBar);

		Button cancelButton = new Button(shell, SWT.NONE);
		cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isCancel = true;
			}
		});
		cancelButton.setText("Cancel");

		// The worker starts only after the bar and shell exist, since it updates them through
		// syncExec. Those calls wait until open's event loop dispatches them.
		executeThread();
	}

	/**
	 * thread to save data to file
	 */
	private void executeThread() {
		thread = new Thread() {
			@Override
			public void run() {

				// The extension is whatever follows the last dot, compared ignoring case, so
				// out.CSV gives CSV. Any other extension, or a path with no dot, goes to the XLS
				// writer.
				int index = fileSavePath.lastIndexOf(".");
				String fileExt = fileSavePath.substring(index + 1);
				if (fileExt.equalsIgnoreCase("csv")) {
					parseDataForCSV(data, selectedChannelList, channelName, fileSavePath);
				} else {
					parseDataForJXL(data, selectedChannelList, channelName, fileSavePath);
				}
				// Closing the shell ends the event loop in open. This runs even when a writer
				// returned early or failed; a failure is told first.
				display.syncExec(new Runnable() {
					public void run() {
						if (failure != null)
							MessageDialog.openError(shell, ResourceBundleProvider.getMessageLibResourceBundle()
									.getString("Err.Default"), failure.toString());
						shell.close();
					}
				});
			}
		};
		thread.start();
	}

	/**
	 * Adds value to the bar's current position rather than setting it. The worker stays blocked
	 * until the UI thread has run the update.
	 */
	public void setProgressBar(final int value) {
		display.syncExec(new Runnable() {
			public void run() {
				progressBar.setSelection(progressBar.getSelection() + value);
			}
		});
	}

	/**
	 * function to parse data as CSV format
	 * 
	 * @param data
	 *            raw data to be parsed
	 * @param selects
	 *            user selected channel
	 * @param busName
	 *            bus name, used for column name
	 * @param fileOutputPath
	 *            file output path
	 */
	public void parseDataForCSV(short data[], List<Integer> selects,
			String busName, String fileOutputPath) {

		// With no selected bits nothing is written, and the worker goes straight on to closing the
		// shell.
		if (selects == null) {
			return;
		}
		if (selects.size() <= 0) {
			return;
		}
		FileOutputStream out = null;
		try {
			File outputFile = new File(fileOutputPath);
			out = new FileOutputStream(outputFile);
			OutputStreamWriter osw = new OutputStreamWriter(out, "UTF-8");
			BufferedWriter bw = new BufferedWriter(osw);
			// The header row has one CHn column per selected bit number, then the bus name, and
			// ends in CRLF.
			for (int k = 0; k < selects.size(); k++) {
				bw.write("CH" + selects.get(k) + ",");
			}
			bw.write(busName + "\r\n");

			int dataLength = data.length;
			// Gives about 100 ticks in total. For example, 25000 samples gives tickStep 250. With
			// fewer than 100 samples, tickStep is 1 and every sample ticks.
			int tickStep = Math.max(1, dataLength / 100);
			int selctSize = selects.size();
			for (int i = 0; i < dataLength; i++) {
				
				int busValue = 0;
				// Cancelling closes the writers, which flushes them, so rows already written stay
				// in the file.
				if(isCancel) {
					bw.close();
					osw.close();
					out.close();
					return;
				}
				if(i%tickStep==0) {
					setProgressBar(1);
				}
				for (int j = 0; j < selctSize; j++) {
					// The short is widened to int before the shift, and bits 0 to 15 keep their
					// values, so shifting by a bit number from 0 to 15 and masking gives that bit.
					// Each bit is packed at its position j in selects, not at its bit number. For
					// example, sample 0x0009 with selects [0, 3, 5] writes 1,1,0 and a bus value
					// of 1 + 2 = 3, written as 3.
					Integer bit = ((data[i]) >>> selects.get(j)) & 1;
					bw.write(bit + ",");
					busValue += bit << j;
				}
				bw.write(Integer.toHexString(busValue) + "\r\n");
			}

			bw.close();
			osw.close();
			out.close();
			// Adding 100 pushes the bar to its end, however many ticks came before.
			setProgressBar(100);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			failure = e;
		} catch (IOException e) {
			e.printStackTrace();
			failure = e;
			// a write that failed skipped the closes above
			try {
				out.close();
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * function to parse data as XLS format
	 * 
	 * @param data
	 *            raw data to be parsed
	 * @param selects
	 *            user selected channel
	 * @param busName
	 *            bus name, used for column name
	 * @param fileOutputPath
	 *            file output path
	 */
	public void parseDataForJXL(short data[], List<Integer> selects,
			String busName, String fileOutputPath) {

		if (selects == null) {
			return;
		}
		if (selects.size() <= 0) {
			return;
		}

		// The bus-value column comes right after the last bit column.
		int busIndex = selects.size();
		try {
			File outputFile = new File(fileOutputPath);
			WritableWorkbook wwb = Workbook.createWorkbook(outputFile);
			WritableSheet ws = null;
			int row = 0;
			int dataLength = data.length;
			int tickStep = Math.max(1, dataLength / 100);
			int selctSize = selects.size();
			
			for (int i = 0; i < dataLength; i++) {
				
				 // Row 0 is the header, so each sheet holds 65536 rows: the header plus 65535
				 // samples. For the second and later parts, the current workbook is written and
				 // closed. A new one then opens at the path minus its last four characters plus
				 // (count).xls, so dataSave.xls at i = 65535 gives dataSave(1).xls.
				 if (i % 65535 == 0) {	// 每65535行数据换一个新的文件
						row = 0;
					 	int count = i / 65535;
						if (count != 0) {// 将生成的文件保存
							wwb.write();
							wwb.close();
							String path = fileOutputPath.substring(0, fileOutputPath.length() - 4);
							 path = path + "(" + count + ")" + ".xls";
							 outputFile = new File(path);
							 wwb = Workbook.createWorkbook(outputFile); 
						}
						ws = wwb.createSheet("Sheet0", 0);
						
						// add column name
						for (int k = 0; k < selects.size(); k++) {
							Label label = new Label(k, row, "CH"
								+ selects.get(k));
							ws.addCell(label);
						}
						Label label = new Label(busIndex, row, busName);
						ws.addCell(label);
						row++;
				}
				 
				int busValue = 0;
				// Cancelling closes the workbook without the write call that the normal path makes
				// before closing.
				if(isCancel) {
					wwb.close();
					return;
				}
				if(i%tickStep==0) {
					setProgressBar(1);
				}
				for (int j = 0; j < selctSize; j++) {
					Integer bit = ((data[i]) >>> selects.get(j)) & 1;
					jxl.write.Number labelN = new jxl.write.Number(j, row, bit);
					ws.addCell(labelN);
					busValue += bit << j;
				}
				Label label = new Label(busIndex, row, Integer
						.toHexString(busValue));
				ws.addCell(label);
				row++;
			}
			// Only the last part is written here, since earlier parts were written when the next
			// one was opened.
			wwb.write();
			wwb.close();
			setProgressBar(100);

		} catch (RowsExceededException e) {
			e.printStackTrace();
			failure = e;
		} catch (WriteException e) {
			e.printStackTrace();
			failure = e;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			failure = e;
		} catch (IOException e) {
			e.printStackTrace();
			failure = e;
		}
	}
}
