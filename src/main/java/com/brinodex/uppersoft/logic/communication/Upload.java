/*
 * Runs a dialog that receives data over a USB link into a file the user names. The start button
 * checks that the target path can be created, hands the combo's selection index to usbComm, and
 * starts a USBRunnable thread. That thread receives into a temporary file beside the target, then
 * renames it to the final name. usbComm reports progress and status through handleEvent, which
 * moves each event onto the UI thread, copies it into eve and lets run update the widgets. The
 * fields file, tmpfile, savefile and repeatCount are shared between the UI thread and the transfer
 * thread.
 */
package com.brinodex.uppersoft.logic.communication;

import com.brinodex.uppersoft.common.utils.StringPool;
import com.brinodex.uppersoft.logic.util.FileChooserUtil;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Serves as the DLListener handed to USBCommunication and as the Runnable that applies the current
 * eve to the widgets, so run belongs on the UI thread like any SWT widget access.
 */
public class Upload extends TitleAreaDialog implements DLListener, Runnable {
	private Button button;
	private Text txtTime;
	private Text txtBuffer;
	private Text txtExt;
	private Text txtType;
	private Text txtLength;
	private Label progresslabel;
	private ProgressBar progressBar;
	private Label infoLabel;
	private Button browserButton;
	private Label typeLabel;
	private Text pathTxt;
	private Combo combo;
	private Button exitButton;
	private Button startButton;
	private Button cancelButton;

	/**
	 * Launch the application.
	 */
	public static void main_hide(String[] args) {
		try {
			Upload window = new Upload(null);
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Display.getCurrent gives the display of the calling thread, so the dialog needs to be built
	 * on the UI thread for handleEvent to have a display to post to.
	 */
	public Upload(Shell parentShell) {
		super(parentShell);
		usbComm = new USBCommunication(this);
		eve = new DLEvent(this);
		display = Display.getCurrent();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.horizontalSpacing = 10;
		// Each row below fills exactly seven cells, for example pathLabel 1 + pathTxt 5 +
		// browserButton 1. The unnamed Label after txtExt and spacerLabel's span of 3 pad the
		// short rows, so changing one span shifts every later widget.
		gridLayout.numColumns = 7;
		container.setLayout(gridLayout);

		typeLabel = new Label(container, SWT.NONE);
		typeLabel.setText("");

		combo = new Combo(container, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 6, 1));

		Label pathLabel = new Label(container, SWT.NONE);
		pathLabel.setLayoutData(new GridData());
		pathLabel.setText("");

		pathTxt = new Text(container, SWT.BORDER);
		GridData pathTxtData = new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1);
		pathTxt.setLayoutData(pathTxtData);

		browserButton = new Button(container, SWT.NONE);
		GridData browserButtonData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		browserButtonData.widthHint = 70;
		browserButton.setLayoutData(browserButtonData);
		browserButton.setText("");

		infoLabel = new Label(container, SWT.NONE);
		infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));
		infoLabel.setText("");

		progresslabel = new Label(container, SWT.NONE);

		GridData progresslabelData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		progresslabel.setLayoutData(progresslabelData);

		progressBar = new ProgressBar(container, SWT.NONE);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 7, 1));

		setTitle("");

		// The start button sends the selection index, not the item text, so the item order
		// matters; select(0) keeps the index from being -1.
		combo.setItems(new String[] { "", "", "", "", "" });
		combo.select(0);

		Label lengthlabel = new Label(container, SWT.NONE);
		lengthlabel.setText("");

		txtLength = new Text(container, SWT.READ_ONLY | SWT.BORDER);
		GridData txtLengthData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtLengthData.widthHint = 118;
		txtLength.setLayoutData(txtLengthData);

		Label typelabel = new Label(container, SWT.NONE);
		typelabel.setText("");

		txtType = new Text(container, SWT.READ_ONLY | SWT.BORDER);
		GridData txtTypeData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtTypeData.widthHint = 84;
		txtType.setLayoutData(txtTypeData);

		Label extLabel = new Label(container, SWT.NONE);
		extLabel.setText("");

		txtExt = new Text(container, SWT.READ_ONLY | SWT.BORDER);
		GridData txtExtData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtExtData.widthHint = 75;
		txtExt.setLayoutData(txtExtData);
		new Label(container, SWT.NONE);

		Label bufferlabel = new Label(container, SWT.NONE);
		bufferlabel.setText("");

		txtBuffer = new Text(container, SWT.READ_ONLY | SWT.BORDER);
		GridData txtBufferData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtBuffer.setLayoutData(txtBufferData);

		Label timelabel = new Label(container, SWT.NONE);
		timelabel.setText("");

		txtTime = new Text(container, SWT.READ_ONLY | SWT.BORDER);
		GridData txtTimeData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtTime.setLayoutData(txtTimeData);

		Label spacerLabel = new Label(container, SWT.NONE);
		spacerLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));

		button = new Button(container, SWT.CHECK);
		button.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 7, 1));
		button.setText("");

		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Dialog.buttonPressed only acts on the OK and Cancel ids, so these three buttons do
		// nothing by default; their behaviour comes from the listeners added in createContents.
		startButton = createButton(parent, IDialogConstants.YES_ID, "", true);
		cancelButton = createButton(parent, IDialogConstants.NO_ID, "", false);
		exitButton = createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(583, 346);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("");
	}

	@Override
	protected Control createContents(Composite parent) {
		// super.createContents builds the dialog area and the button bar, so the buttons and
		// pathTxt exist only after this call, and the listeners can be attached only here.
		Control contents = super.createContents(parent);
		exitButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Asks usbComm to cancel the transfer before closing; events still posted
				// afterwards are dropped by handleEvent once the shell is gone.
				usbComm.cancelTransaction();
				Upload.this.close();
			}
		});

		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				usbComm.cancelTransaction();
			}
		});

		startButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clears an earlier error before a new attempt.
				setMessage(null, IMessageProvider.INFORMATION);
				String filepath = pathTxt.getText();
				file = new File(filepath);
				try {
					// If canonicalisation fails, the typed path is kept as it is.
					filepath = file.getCanonicalPath();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				pathTxt.setText(filepath);
				file = new File(filepath);
				// Make sure the target path is writable before starting
				if (!file.exists()) {
					boolean created = false;
					try {
						created = file.createNewFile();
					} catch (IOException e1) {
						created = false;
						e1.printStackTrace();
					}
					if (!created) {
						setMessage("", IMessageProvider.ERROR);
						return;
					} else {
						// The probe file is deleted right away so that the received data can take
						// this name later; a path that already exists skips the probe.
						file.delete();
					}
				}
				// Stays disabled until ACCEPT_NEXT_COMM or ACTIVE_CANCEL arrives, so a second
				// click cannot start another thread while this one runs.
				startButton.setEnabled(false);
				infoLabel.setText("");
				resetInfoViews();
				// Called on the UI thread before the thread starts, so the connection is prepared
				// before doGetData runs.
				usbComm.prepareToConnect((byte) combo.getSelectionIndex());
				usbRunnable = new USBRunnable();
				usbRunnable.start();
			}
		});

		browserButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(Upload.this.getShell());
				String path = fd.open();
				// FileDialog.open returns null when the user cancels, leaving the path unchanged.
				if (path == null) {
					return;
				}
				pathTxt.setText(path);
				setMessage("", IMessageProvider.INFORMATION);
			}
		});

		pathTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setMessage("", IMessageProvider.INFORMATION);
			}
		});

		setMessage("", IMessageProvider.INFORMATION);
		return contents;
	}

	/**
	 * Clears the progress bar and the fields filled by a previous transfer; the start button calls
	 * it before each new transfer.
	 */
	protected void resetInfoViews() {
		progressBar.setSelection(0);
		txtLength.setText("");
		txtType.setText("");
		txtExt.setText("");
		progresslabel.setText("");
		txtBuffer.setText("");
		txtTime.setText("");
	}

	@Override
	public void handleEvent(final DLEvent e) {
		// Each event gets its own runnable, which copies it into eve on the UI thread just before
		// run shows it, so a later event cannot overwrite one still queued. None runs once the
		// dialog is closed.
		display.asyncExec(new Runnable() {
			public void run() {
				if (getShell() == null)
					return;
				eve.setEvent(e);
				Upload.this.run();
			}
		});
	}

	@Override
	public void run() {
		// Reads eve, which handleEvent has just filled; each case maps one event type to the
		// widgets it updates, and unlisted types are ignored. For example, PROGRESS_RANGE with
		// intValue 2048 sets the bar maximum, and a later PROGRESS of 512 fills a quarter of it.
		switch (eve.type) {
		case DLEvent.PROGRESS:
			progressBar.setSelection(eve.intValue);
			progresslabel.setText(eve.intValue + "" + progressBar.getMaximum());
			break;
		case DLEvent.PROGRESS_RANGE:
			infoLabel.setText("");
			progressBar.setMaximum(eve.intValue);
			progresslabel.setText("" + progressBar.getMaximum());
			break;
		case DLEvent.COMM_SPEED:
			infoLabel.setText("" + eve.intValue + "");
			break;

		case DLEvent.FILE_LENGTH:
			infoLabel.setText("");
			txtLength.setText(eve.intValue + "");
			break;
		case DLEvent.FILE_EXTENSION:
			// Only the flag value selects bmp; any other value shows bin, the same choice the
			// transfer thread makes for the file extension.
			if (eve.intValue == USBCommunication.DefaultBMPFileFlag) {
				txtType.setText("");
				txtExt.setText("bmp");
			} else {
				txtType.setText("");
				txtExt.setText("bin");
			}
			break;
		case DLEvent.REQUEST_COMMUNICAITON:
			infoLabel.setText("");
			break;
		case DLEvent.BUFFER_SIZE:
			txtBuffer.setText(eve.intValue + "");
			break;
		case DLEvent.TIME_COST:
			txtTime.setText(eve.intValue + "");
			break;
		case DLEvent.ACTIVE_CANCEL:
			infoLabel.setText("");
			// Re-enables start, ending the lock set when the transfer began.
			startButton.setEnabled(true);
			break;
		case DLEvent.NO_SUCH_DATA:
			infoLabel.setText("");
			break;
		case DLEvent.ERROR_ON_COMMUNICAITON:
			infoLabel.setText("");
			setMessage("", IMessageProvider.ERROR);
			break;

		case DLEvent.ACCEPT_NEXT_COMM:
			startButton.setEnabled(true);
			break;
		case DLEvent.DUPLICATED_FILENAME:
			// savefile is assigned by the transfer thread before it reports this event, so the
			// shown name is the one just chosen or the temporary file kept instead.
			setMessage("" + StringPool.LINE_SEPARATOR + ""
					+ savefile, IMessageProvider.WARNING);
			break;
		}
	}

	/**
	 * Receives data into a temporary file, then renames it to a free name
	 * next to the chosen target.
	 */
	class USBRunnable extends Thread {
		@Override
		public void run() {
			// file was set by the start button before this thread began; its folder holds both the
			// temporary and the final file.
			File parent = file.getParentFile();
			String tmpname = FileChooserUtil.getAvalibleFileName(parent, null);
			tmpfile = new File(parent, tmpname);
			try {
				// A failure to create the file is only printed; the transfer still goes on with
				// tmpfile.
				tmpfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			usbComm.setTmpfile(tmpfile);
			int result = usbComm.doGetData();
			// Only a successful transfer is kept; on any other result the temporary file is
			// deleted below.
			if (result == DLEvent.COMMUNICAITON_SUCCESS) {
				String ext = usbComm.getFileType() == USBCommunication.DefaultBMPFileFlag ? "bmp" : "bin";
				String name = file.getName();

				// repeatCount is an in-out counter for getRepeatFileCount, so before is always 1
				// here; if the call changes it, for example to 2, the dialog is warned with
				// DUPLICATED_FILENAME.
				repeatCount.value = 1;
				int before = repeatCount.value;
				savefile = FileChooserUtil.getRepeatFileCount(parent, name, ext, repeatCount);
				if (before != repeatCount.value) {
					usbComm.DUPLICATED_FILENAME();
				}
				if (!tmpfile.renameTo(savefile)) {
					// The data stays in the temporary file, whose name is shown instead.
					savefile = tmpfile;
					// Clearing tmpfile stops the cleanup below from deleting the received data.
					tmpfile = null;
					usbComm.DUPLICATED_FILENAME();
				}

			}
			// After a successful rename tmpfile no longer exists, so this deletes only what a
			// failed transfer left behind.
			if (tmpfile != null && tmpfile.exists()) {
				tmpfile.delete();
				tmpfile = null;
			}
			// Called on every path through run, whatever the result, and the dialog re-enables
			// start when the matching event arrives.
			usbComm.ACCEPT_NEXT_COMM();
		}
	}

	/**
	 * Reset to 1 before each use by the transfer thread.
	 */
	private FileChooserUtil.VarInteger repeatCount = new FileChooserUtil.VarInteger();

	/**
	 * Target path set by the start button and read by the transfer thread.
	 */
	private File file;

	private USBCommunication usbComm;
	private USBRunnable usbRunnable;

	/**
	 * Temporary file of the current transfer; null once it has been kept as the result or deleted.
	 */
	private java.io.File tmpfile;

	/**
	 * Final file of the last transfer, shown in the DUPLICATED_FILENAME warning.
	 */
	private java.io.File savefile;

	/**
	 * Reused holder: handleEvent copies each event into it on the UI thread right before run reads
	 * it.
	 */
	private DLEvent eve;

	/** The transfer thread posts its events here, also after close has dropped the shell. */
	private Display display;
}
