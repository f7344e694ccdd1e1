/*
 * An SWT modal dialog that fetches one file from a USB device matched by vendor and product id and
 * saves it under a path the user picks. open builds the widgets, localizes them, wires the
 * listeners and starts a background port scan, then runs the event loop until the shell is
 * disposed. Start checks the port and path, then a USBRunnable thread downloads into a temporary
 * file beside the target and renames it to a free name. Progress comes back as DLEvents through
 * handleEvent, which posts each one to the UI thread. The ids, file, tmpfile and savefile fields
 * are shared between the UI and the worker threads.
 */
package com.brinodex.uppersoft.logic.communication;

import ch.ntb.usb.LibusbJava;
import ch.ntb.usb.USBException;
import ch.ntb.usb.Usb_Device;
import ch.ntb.usb.Usb_Device_Descriptor;

import com.brinodex.uppersoft.common.aspect.Localizable;
import com.brinodex.uppersoft.common.utils.DisposeUtil;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.common.utils.SystemPropertiesUtil;
import com.brinodex.uppersoft.logic.communication.usb.CDevice;
import com.brinodex.uppersoft.logic.communication.usb.IDevice;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.logic.image.ImageShop;
import com.brinodex.uppersoft.logic.util.FileChooserUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UploadDialog implements DLListener, Localizable, DisposeListener {

	/**
	 * Builds the dialog with no parent shell and blocks inside open until it is closed; any
	 * exception is only printed.
	 */
	public static void main_hide(String[] args) {
		try {
			UploadDialog window = new UploadDialog(null);
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Button refreshButton;
	private Composite buttonBar;
	private Label portLabel;
	private Combo portCombo;
	private Label emptyLabel;
	private Label timelabel;
	private Label bufferlabel;
	private Label extLabel;
	private Label typelabel;
	private Label lengthlabel;
	private Label pathLabel;
	private Label titleLabel;
	private CLabel messageLabel;
	private Font font;
	private Shell shell;
	private Display display;
	private Button btnCheck;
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
	 * Built with this dialog as its listener, so every transfer event arrives in handleEvent.
	 */
	private USBCommunication usbComm;
	/**
	 * The running transfer thread, if any. isAlive on it blocks rescans and stops a finished scan
	 * from re-enabling Start mid-transfer.
	 */
	private USBRunnable usbRunnable;
	private File file;// 所需要保存的文件
	/**
	 * Supplies the banner and message icons by file name.
	 */
	private ImageShop IMAGESHOP;
	/**
	 * Loaded in localize; every message lookup depends on localize having run first.
	 */
	private ResourceBundle bundle;

	/**
	 * Devices from the last successful scan, sorted. Index i here matches item i of portCombo,
	 * because checkUSBPort builds the combo from this array in order.
	 */
	private IDevice[] ids;

	/**
	 * Create the application window.
	 * 
	 * @wbp.parser.constructor
	 */
	public UploadDialog(Shell parent) {
		IMAGESHOP = Platform.getPlatform().getImageShop();
		// PRIMARY_MODAL blocks input to the parent shell while this dialog is open.
		shell = new Shell(parent, SWT.SHELL_TRIM | SWT.PRIMARY_MODAL);
		// Kept apart from the shell: the transfer thread still posts its events after Exit has
		// disposed the shell, whose getDisplay then throws.
		display = shell.getDisplay();
		// An 11-point bold font for the title label, disposed in widgetDisposed.
		font = new Font(shell.getDisplay(), "", 11, SWT.BOLD);
		usbComm = new USBCommunication(this);
		shell.addDisposeListener(this);
	}

	/**
	 * Open the window.
	 */
	public Object open() {
		// createContents must come first: customizeContents calls localize, which sets text on
		// widgets created there.
		createContents();
		customizeContents();
		shell.pack();
		ShellUtil.centerLoc(shell);
		shell.open();
		Display display = shell.getDisplay();
		// Blocks the caller until the shell is disposed; the method always returns null.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return null;
	}

	/**
	 * Create contents of the application window.
	 */
	protected void createContents() {
		shell.addDisposeListener(this);

		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		shell.setLayout(gridLayout);

		// The white title strip has two columns: a banner composite holding the title and message
		// labels, and the banner image to its right.
		Composite titleComposite = new Composite(shell, SWT.NONE);
		titleComposite.setBackground(shell.getDisplay().getSystemColor(
				SWT.COLOR_WHITE));
		GridLayout titleLayout = new GridLayout();
		titleLayout.marginWidth = 0;
		titleLayout.marginHeight = 0;
		titleLayout.verticalSpacing = 0;
		titleLayout.horizontalSpacing = 0;
		titleLayout.numColumns = 2;
		titleComposite.setLayout(titleLayout);
		GridData gd_titleComposite = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		titleComposite.setLayoutData(gd_titleComposite);

		Composite title_banner_composite = new Composite(titleComposite,
				SWT.NONE);

		Label title_banner_label = new Label(titleComposite, SWT.NONE);

		title_banner_label.setImage(IMAGESHOP.getImage("title_banner.gif"));

		GridLayout bannerLayout = new GridLayout();
		bannerLayout.verticalSpacing = 0;
		bannerLayout.marginWidth = 0;
		bannerLayout.marginHeight = 0;
		bannerLayout.horizontalSpacing = 0;

		title_banner_composite.setLayout(bannerLayout);
		title_banner_composite.setBackground(shell.getDisplay()
				.getSystemColor(SWT.COLOR_WHITE));
		GridData gd_title_banner_composite = new GridData(SWT.FILL, SWT.FILL,
				true, true);

		title_banner_composite.setLayoutData(gd_title_banner_composite);

		titleLabel = new Label(title_banner_composite, SWT.NONE);
		GridData gd_titleLabel = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_titleLabel.horizontalIndent = 10;
		gd_titleLabel.verticalIndent = 10;
		titleLabel.setLayoutData(gd_titleLabel);
		titleLabel.setBackground(shell.getDisplay()
				.getSystemColor(SWT.COLOR_WHITE));
		titleLabel.setFont(font);
		messageLabel = new CLabel(title_banner_composite, SWT.NONE);
		GridData gd_messageLabel = new GridData(SWT.FILL, SWT.TOP, true, true);
		// A fixed 40-pixel height keeps the message area from resizing the dialog as messages of
		// different lengths appear.
		gd_messageLabel.heightHint = 40;
		gd_messageLabel.horizontalIndent = 2;
		messageLabel.setLayoutData(gd_messageLabel);
		messageLabel.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		Label sep1 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd_sep1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		sep1.setLayoutData(gd_sep1);
		Composite area = new Composite(shell, SWT.NONE);
		GridData gd_area = new GridData(SWT.FILL, SWT.FILL, true, true);
		area.setLayoutData(gd_area);
		Label sep2 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The button bar holds Start, Cancel and Exit in three equal-width columns, aligned to the
		// right edge.
		buttonBar = new Composite(shell, SWT.NONE);
		GridLayout buttonBarLayout = new GridLayout();
		buttonBarLayout.marginTop = 6;
		buttonBarLayout.marginLeft = 6;
		buttonBarLayout.horizontalSpacing = 6;
		buttonBarLayout.marginRight = 6;
		buttonBarLayout.marginBottom = 6;
		buttonBarLayout.makeColumnsEqualWidth = true;
		buttonBarLayout.numColumns = 3;

		buttonBar.setLayout(buttonBarLayout);
		GridData gd_buttonBar = new GridData(SWT.END, SWT.FILL, true, false);
		buttonBar.setLayoutData(gd_buttonBar);

		// Fills the middle area before the buttons are made. All widget text is set later by
		// localize.
		createDialogArea(area);

		startButton = new Button(buttonBar, SWT.PUSH);
		GridData gd_startButton = new GridData(SWT.FILL, SWT.TOP, false, false);
		gd_startButton.widthHint = 90;
		startButton.setLayoutData(gd_startButton);
		cancelButton = new Button(buttonBar, SWT.PUSH);
		cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));
		exitButton = new Button(buttonBar, SWT.PUSH);
		GridData gd_exitButton = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		exitButton.setLayoutData(gd_exitButton);
	}

	protected void createDialogArea(Composite area) {
		GridLayout areaLayout = new GridLayout();
		areaLayout.marginWidth = 10;
		areaLayout.marginHeight = 10;
		areaLayout.verticalSpacing = 10;
		areaLayout.horizontalSpacing = 10;
		// Every row below adds up to 7 columns. The first row is the port label (1), the combo
		// spanning 3, Refresh (1) and two filler labels (2).
		areaLayout.numColumns = 7;
		area.setLayout(areaLayout);

		portLabel = new Label(area, SWT.NONE);
		portLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		portCombo = new Combo(area, SWT.READ_ONLY);
		GridData gd_portCombo = new GridData(SWT.FILL, SWT.CENTER, true, false,
				3, 1);
		portCombo.setLayoutData(gd_portCombo);

		refreshButton = new Button(area, SWT.NONE);
		GridData gd_refreshButton = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		refreshButton.setLayoutData(gd_refreshButton);

		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE);

		Label seplab = new Label(area, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd_seplab = new GridData(SWT.FILL, SWT.CENTER, true, false, 7,
				1);
		seplab.setLayoutData(gd_seplab);

		// The type label plus a combo spanning 6 makes a full row of 7.
		typeLabel = new Label(area, SWT.NONE);

		combo = new Combo(area, SWT.READ_ONLY);
		GridData gd_combo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 6,
				1);
		gd_combo.widthHint = 132;
		combo.setLayoutData(gd_combo);

		pathLabel = new Label(area, SWT.NONE);
		GridData gd_pathLabel = new GridData();
		pathLabel.setLayoutData(gd_pathLabel);

		// The path label (1), this field spanning 5 and the Browse button (1) make a row of 7.
		pathTxt = new Text(area, SWT.BORDER);
		GridData gd_pathTxt = new GridData(SWT.FILL, SWT.CENTER, true, false,
				5, 1);
		pathTxt.setLayoutData(gd_pathTxt);

		browserButton = new Button(area, SWT.NONE);
		GridData gd_browserButton = new GridData(SWT.RIGHT, SWT.CENTER, false,
				false);
		gd_browserButton.widthHint = 70;
		browserButton.setLayoutData(gd_browserButton);

		// The info label spans 6 and shares its row with progresslabel, which shows the
		// "received/total" count.
		infoLabel = new Label(area, SWT.NONE);
		infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				6, 1));

		progresslabel = new Label(area, SWT.NONE);
		GridData gd_progresslabel = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		progresslabel.setLayoutData(gd_progresslabel);

		progressBar = new ProgressBar(area, SWT.NONE);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 7, 1));

		// This row is length, type and extension, each a label and a read-only field, plus the
		// filler at the end: 6 + 1 = 7.
		lengthlabel = new Label(area, SWT.NONE);
		txtLength = new Text(area, SWT.READ_ONLY | SWT.BORDER);
		GridData gd_txtLength = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_txtLength.widthHint = 118;
		txtLength.setLayoutData(gd_txtLength);

		typelabel = new Label(area, SWT.NONE);

		txtType = new Text(area, SWT.READ_ONLY | SWT.BORDER);
		GridData gd_txtType = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_txtType.widthHint = 84;
		txtType.setLayoutData(gd_txtType);

		extLabel = new Label(area, SWT.NONE);

		txtExt = new Text(area, SWT.READ_ONLY | SWT.BORDER);
		GridData gd_txtExt = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_txtExt.widthHint = 75;
		txtExt.setLayoutData(gd_txtExt);
		new Label(area, SWT.NONE);
		// This row is buffer and time, each a label and a field, plus emptyLabel spanning 3: 4 + 3
		// = 7.
		bufferlabel = new Label(area, SWT.NONE);

		txtBuffer = new Text(area, SWT.READ_ONLY | SWT.BORDER);
		GridData gd_txtBuffer = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtBuffer.setLayoutData(gd_txtBuffer);

		timelabel = new Label(area, SWT.NONE);

		txtTime = new Text(area, SWT.READ_ONLY | SWT.BORDER);
		GridData gd_txtTime = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtTime.setLayoutData(gd_txtTime);

		emptyLabel = new Label(area, SWT.NONE);
		GridData gd_emptyLabel = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1);
		emptyLabel.setLayoutData(gd_emptyLabel);

		// Checkbox read by AfterFinishRunner: when it is ticked, the dialog closes and opens a
		// saved data file once the download finishes.
		btnCheck = new Button(area, SWT.CHECK);
		btnCheck.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false,
				7, 1));

	}

	public void localize() {
		bundle = ResourceBundleProvider.getMessageLibResourceBundle();
		portLabel.setText(bundle.getString("UD.port"));
		refreshButton.setText(bundle.getString("UD.refresh"));
		shell.setText(bundle.getString("UD.title"));
		btnCheck.setText(bundle.getString("UD.openOnClose"));
		timelabel.setText(bundle.getString("UD.timeCost"));
		bufferlabel.setText(bundle.getString("UD.bufferSize"));
		extLabel.setText(bundle.getString("UD.fileExt"));
		typelabel.setText(bundle.getString("UD.fileType"));
		lengthlabel.setText(bundle.getString("UD.fileLength"));
		infoLabel.setText(bundle.getString("UD.info"));

		browserButton.setText(bundle.getString("UD.browse"));
		pathLabel.setText(bundle.getString("UD.path"));
		typeLabel.setText(bundle.getString("UD.type"));
		exitButton.setText(bundle.getString("UD.exit"));

		titleLabel.setText(bundle.getString("UD.infoTitle"));

		startButton.setText(bundle.getString("UD.start"));
		cancelButton.setText(bundle.getString("UD.cancel"));

		// The item order matters. The selected index (0 for the collect entry, 1 to 4 for WF0 to
		// WF3) is sent to the device as a byte when Start is pressed.
		combo.setItems(new String[] { bundle.getString("UD.collectWF"),
				bundle.getString("UD.WF0"), bundle.getString("UD.WF1"),
				bundle.getString("UD.WF2"), bundle.getString("UD.WF3") });
		combo.select(0);

	}

	/********************************* Customize ******************************************/

	protected void customizeContents() {
		localize();

		// Registers listeners
		exitButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				usbComm.cancelTransaction();
				shell.close();
			}
		});
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				usbComm.cancelTransaction();
			}
		});
		startButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// -1 means no scanned port is selected, either because no scan has succeeded or
				// because the list is empty.
				int index = portCombo.getSelectionIndex();
				if (index < 0) {
					setMessage(bundle.getString("UD.noPorts.MS"),
							ERROR_MESSAGE);
					return;
				}

				// The typed path is made canonical. If that throws, the raw text is kept. Writing
				// it back fires the modify listener, which resets the message to the path prompt.
				String filepath = pathTxt.getText();
				file = new File(filepath);
				try {
					filepath = file.getCanonicalPath();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				pathTxt.setText(filepath);
				file = new File(filepath);
				// A missing file is checked by creating and then deleting it, which shows the
				// directory is writable. An existing file is not checked here; name clashes are
				// resolved later by numbering.
				if (!file.exists()) {
					boolean created = false;
					try {
						created = file.createNewFile();
					} catch (IOException e1) {
						created = false;
						e1.printStackTrace();
					}
					if (!created) {
						setMessage(bundle.getString("UD.invalidFilePath.MS"),
								ERROR_MESSAGE);
						return;
					}
					file.delete();
				}

				// Start stays disabled until the worker sends ACCEPT_NEXT_COMM at the end of the
				// transfer.
				startButton.setEnabled(false);

				infoLabel.setText(bundle.getString("UD.startConnect.Info"));
				resetInfoViews();

				// Relies on portCombo and ids sharing the same order.
				usbComm.setIDevice(ids[index]);
				// Must be called before the worker starts; doGetData runs on the new thread.
				usbComm.prepareToConnect((byte) combo.getSelectionIndex());
				usbRunnable = new USBRunnable();
				usbRunnable.start();
			}
		});
		browserButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog opens with the current path. open returns null on cancel, which
				// leaves the field unchanged.
				FileDialog fd = new FileDialog(shell);
				fd.setFileName(pathTxt.getText());
				String path = fd.open();
				if (path == null)
					return;
				pathTxt.setText(path);
				promptTitle();
			}
		});
		refreshButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				refreshUSBPort();
			}
		});
		// Any edit to the path, typed or set in code, resets the header to the path prompt.
		pathTxt.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				promptTitle();
			}
		});

		// The default target is a name from FileChooserUtil for the working directory and the
		// bin/bmp extensions. If canonicalizing it fails, the directory itself is used.
		String fname = FileChooserUtil.getAvalibleFileName(new File(
				SystemPropertiesUtil.USER_DIR), new String[] { "bin", "bmp" });
		try {
			pathTxt.setText(new File(fname).getCanonicalPath());
		} catch (IOException e1) {
			pathTxt.setText(SystemPropertiesUtil.USER_DIR);
			e1.printStackTrace();
		}
		promptTitle();
		// Start stays disabled until a scan finds at least one device.
		startButton.setEnabled(false);
		refreshUSBPort();
	}

	protected void refreshUSBPort() {
		// While a transfer thread is alive, Refresh does nothing and the device list is left as it
		// is.
		if (usbRunnable != null && usbRunnable.isAlive()) {
			return;
		}

		// Scanning and reading descriptors runs off the UI thread so the dialog stays responsive.
		// Results come back through syncExec.
		new Thread() {

			@Override
			public void run() {
				try {
					// vendor id / product id of the device
					List<IDevice> deviceList = CDevice
							.scanMatchedDevices(IUSBProtocol.IdVender, IUSBProtocol.IdProduct);
					// Each device is opened just long enough to read its serial-number string
					// descriptor and then closed. A null result is shown as "?".
					for (IDevice id : deviceList) {
						Usb_Device dev = id.getUsb_Device();
						long handle = LibusbJava.usb_open(dev);
						Usb_Device_Descriptor devDesc = dev.getDescriptor();
						String iSerialNumber = LibusbJava.usb_get_string_simple(
								handle, devDesc.getISerialNumber());
						LibusbJava.usb_close(handle);
						if (iSerialNumber == null) {
							iSerialNumber = "?";
						}
						id.setSerialNumber(iSerialNumber);
					}

					ids = new IDevice[deviceList.size()];
					ids = deviceList.toArray(ids);
					// Arrays.sort on objects needs IDevice to be Comparable; this fixes the order
					// that both ids and the combo follow.
					Arrays.sort(ids);
					// Runs checkUSBPort on the UI thread and waits for it, so widgets are only
					// touched there.
					shell.getDisplay().syncExec(checkPortRunner);
				} catch (USBException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	// Driver for CheckPortRunner
	protected void checkUSBPort() {
		// With no devices, the user gets an error, Start is disabled, and the combo is not
		// rebuilt.
		int length = ids.length;
		if (length == 0) {
			setMessage(bundle.getString("UD.noPorts.MS"), ERROR_MESSAGE);
			startButton.setEnabled(false);
			return;
		}

		promptTitle();
		portCombo.removeAll();
		// The entries are 1-based. For example, two devices with serials A1 and B2 become "1. (SN:
		// A1)" and "2. (SN: B2)".
		for (int i = 0; i < length; i++) {
			portCombo.add(new StringBuilder(String.valueOf(i + 1))
					.append(". (SN: ").append(ids[i].getSerialNumber())
					.append(")").toString());
		}
		portCombo.select(0);
		// A scan that finishes during a transfer must not re-enable Start; ACCEPT_NEXT_COMM does
		// that.
		if (usbRunnable == null || !usbRunnable.isAlive()) {
			startButton.setEnabled(true);
		}
	}

	protected void promptTitle() {
		setMessage(bundle.getString("UD.promptFilePath.MS"),
				INFORMATION_MESSAGE);
	}

	/**
	 * Message types for setMessage; each one picks the icon shown in the header.
	 */
	private static final int INFORMATION_MESSAGE = 1;
	private static final int WARNING_MESSAGE = 2;
	private static final int ERROR_MESSAGE = 3;
	private static final int NONE = 0;

	public void setMessage(String msg, int type) {
		// A null message clears the icon and text, but the switch below still sets the icon for
		// the given type. Any type outside 0 to 3 keeps the previous icon.
		if (msg == null) {
			messageLabel.setImage(null);
			messageLabel.setText(null);
		}

		switch (type) {
		case NONE:
			messageLabel.setImage(null);
			break;
		case INFORMATION_MESSAGE:
			messageLabel.setImage(IMAGESHOP.getImage("message_info.gif"));
			break;
		case WARNING_MESSAGE:
			messageLabel.setImage(IMAGESHOP.getImage("message_warning.gif"));
			break;
		case ERROR_MESSAGE:
			messageLabel.setImage(IMAGESHOP.getImage("message_error.gif"));
			break;
		}
		messageLabel.setText(msg);
	}

	protected void resetInfoViews() {
		// Clears the results of the previous transfer. The progress maximum is left as it is until
		// a PROGRESS_RANGE event sets it.
		progressBar.setSelection(0);
		txtLength.setText("");
		txtType.setText("");
		txtExt.setText("");
		progresslabel.setText("");
		txtBuffer.setText("");
		txtTime.setText("");
	}

	@Override
	public void handleEvent(DLEvent e) {
		EventRunnable runnable = new EventRunnable();
		runnable.event = e;
		display.asyncExec(runnable);
	}

	private class EventRunnable implements Runnable {

		private DLEvent event;

		@Override
		public void run() {
			// Events that arrive after the dialog closes are dropped, because its widgets are
			// gone.
			if (shell.isDisposed()) {
				return;
			}

			switch (event.type) {
			case DLEvent.REQUEST_COMMUNICAITON: // request sent
				infoLabel.setText(bundle.getString("UD.sendRequest.Info"));
				break;
			case DLEvent.COMM_SPEED: // finished, intValue is the speed
				// The finish text is followed by the speed, for example "...512 kB/s".
				infoLabel.setText(new StringBuilder(bundle
						.getString("UD.finish.Info")).append(event.intValue)
						.append(" kB/s").toString());
				break;
			case DLEvent.ERROR_ON_COMMUNICAITON: // failure
				infoLabel.setText(bundle.getString("UD.failure.Info"));
				setMessage(bundle.getString("UD.promptFailure.MS"),
						ERROR_MESSAGE);
				break;
			case DLEvent.ACCEPT_NEXT_COMM: // ready for next transaction
				startButton.setEnabled(true);
				break;
			case DLEvent.FILE_LENGTH: // file length
				infoLabel.setText(bundle
						.getString("UD.receiveResponse.Info"));
				txtLength.setText(
						(new StringBuilder(String.valueOf(event.intValue)))
								.append(" Bytes").toString());
				break;
			case DLEvent.FILE_EXTENSION: // file type
				// The flag only sets the displayed type and extension. The worker chooses the
				// saved extension the same way, from usbComm.getFileType.
				if (event.intValue == USBCommunication.DefaultBMPFileFlag) {
					txtType.setText(bundle.getString("UD.imageFile"));
					txtExt.setText("bmp");
				} else {
					txtType.setText(bundle.getString("UD.dataFile"));
					txtExt.setText("bin");
				}
				break;
			case DLEvent.BUFFER_SIZE: // buffer length
				txtBuffer.setText(new StringBuilder(
						String.valueOf(event.intValue)).append(" Bytes")
						.toString());
				break;
			case DLEvent.TIME_COST: // time cost
				txtTime.setText(
						new StringBuilder(String.valueOf(event.intValue))
								.append(" mS").toString());
				break;
			case DLEvent.PROGRESS: // receiving progress
				// With a maximum of 2048 set earlier by PROGRESS_RANGE, a value of 512 fills a
				// quarter of the bar and shows "512/2048".
				progressBar.setSelection(event.intValue);
				progresslabel.setText(
						new StringBuilder(String.valueOf(event.intValue))
								.append("/").append(progressBar.getMaximum())
								.toString());
				break;
			case DLEvent.NO_SUCH_DATA: // no such data file
				infoLabel.setText(bundle.getString("UD.noSuchDataFile.Info"));
				break;
			case DLEvent.PROGRESS_RANGE: // total length to receive
				infoLabel.setText(bundle.getString("UD.receiving.Info"));
				// Must come before the PROGRESS events so the bar and the "n/total" text use the
				// right maximum.
				progressBar.setMaximum(event.intValue);
				progresslabel.setText(new StringBuilder("0/").append(
						progressBar.getMaximum()).toString());
				break;
			case DLEvent.DUPLICATED_FILENAME: // file name already used
				// Reads the savefile field when this runnable runs on the UI thread, not when the
				// event was sent.
				setMessage(new StringBuilder(bundle
						.getString("UD.fileNameIncrement.MS")).append(
						bundle.getString("UD.fileSaveAs.MS")).append(savefile)
						.toString(), WARNING_MESSAGE);
				break;
			case DLEvent.ACTIVE_CANCEL: // cancelled by user
				infoLabel.setText(bundle.getString("UD.userCancel.Info"));
				break;
			}
		}

	}

	/**
	 * A mutable int holder; getRepeatFileCount reads and updates it to report whether it numbered
	 * the name.
	 */
	private FileChooserUtil.VarInteger repeatCount = new FileChooserUtil.VarInteger();
	/**
	 * The download target inside the target's folder; the worker creates it, and it is renamed,
	 * deleted or kept as the saved file.
	 */
	private File tmpfile;
	/**
	 * The final saved file, written by the worker and read by the UI runnables and
	 * AfterFinishRunner.
	 */
	private File savefile;
	/**
	 * A single reused instance, passed to syncExec after each scan.
	 */
	private CheckPortRunner checkPortRunner = new CheckPortRunner();

	class CheckPortRunner implements Runnable {

		@Override
		public void run() {
			checkUSBPort();
		}

	}

	class USBRunnable extends Thread {
		@Override
		public void run() {
			// Putting the temporary file in the same folder as the target means the later rename
			// stays within one directory.
			File parent = file.getParentFile();
			String tmpname = FileChooserUtil.getAvalibleFileName(parent, null);
			tmpfile = new File(parent, tmpname);
			try {
				// A failure to create the file is only printed; the download still goes ahead with
				// this path.
				tmpfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			usbComm.setTmpfile(tmpfile);
			// Blocks this thread for the whole transfer. Progress events arrive through
			// handleEvent while it runs.
			int result = usbComm.doGetData();
			String ext = null;
			switch (result) {// Show changes
			case DLEvent.COMMUNICAITON_SUCCESS: // data received with a valid length
				// The saved extension follows the type the device reported, not the extension the
				// user typed.
				ext = usbComm.getFileType() == USBCommunication.DefaultBMPFileFlag ? "bmp" : "bin";
				String name = file.getName();
				// repeatCount starts at 1 and getRepeatFileCount may change it; a changed value means the
				// chosen name was taken and a numbered name was used instead.
				repeatCount.value = 1;
				int previousValue = repeatCount.value;
				savefile = FileChooserUtil.getRepeatFileCount(parent, name,
						ext, repeatCount);
				if (previousValue != repeatCount.value) {
					usbComm.DUPLICATED_FILENAME();
				}
				// If the rename fails, the data stays in the temporary file. Setting tmpfile to
				// null keeps the cleanup below from deleting it.
				if (!tmpfile.renameTo(savefile)) {
					// The data stays in the temporary file, and the user is told its name.
					savefile = tmpfile;
					tmpfile = null;
					display.asyncExec(new Runnable() {
						public void run() {
							if (!shell.isDisposed())
								setMessage(bundle.getString("UD.invalidFilePath.MS") + " "
										+ bundle.getString("UD.fileSaveAs.MS") + savefile, ERROR_MESSAGE);
						}
					});
					break;
				}
				// A data file goes to AfterFinishRunner on the UI thread. An image is shown in a
				// ShowImageDialog opened with the saved path.
				if (ext.equalsIgnoreCase("bin")) {
					display.asyncExec(afterFinishRunner);
				} else {
					ShowImageDialog dlg = new ShowImageDialog(shell,
							savefile.getPath());
					dlg.open();
				}
				break;

			default:
				break;
			}
			// Reached on every result. When the rename succeeded the temporary file no longer
			// exists, and when it failed tmpfile is null; otherwise a failed or partial download is
			// removed here.
			if (tmpfile != null && tmpfile.exists()) {
				tmpfile.delete();
				tmpfile = null;
			}
			// Sent after every result, including failures and cancels, so the UI re-enables Start
			// for the next transfer.
			usbComm.ACCEPT_NEXT_COMM();
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Frees the bold title font created in the constructor.
		DisposeUtil.tryDispose(font);
	}

	/**
	 * A single reused instance, posted after each successful data-file download.
	 */
	private AfterFinishRunner afterFinishRunner = new AfterFinishRunner();

	class AfterFinishRunner implements Runnable {

		@Override
		public void run() {
			// Does nothing if the dialog is already closed or the user did not tick the checkbox.
			if (shell.isDisposed() || !btnCheck.getSelection()) {
				return;
			}
			// The dialog closes first, then the saved file is handed to the platform's open-file
			// action.
			shell.close();
			Platform.getPlatform().getActionFactory().doOpenFile(savefile);
		}

	}
}
