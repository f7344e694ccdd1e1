/*
 * A modal SWT dialog that turns combo, spinner and check box choices into a comma-separated
 * command, wraps it as "$" + command + check code + "#", and sends it through an
 * IRapidCommunication built from the platform configuration. Four switch buttons send fixed
 * channel frames through the same wrapper and send path. The reply code is turned into a localized
 * message box. The constructor builds the widgets and ends with localize, which loads the resource
 * bundle that send and showInfomation read later. open then sizes and shows the shell and blocks
 * in its event loop until the shell is disposed.
 */
package com.brinodex.uppersoft.odp.frame;

import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.odp.communication.usb.rapid.ICommunicationListener;
import com.brinodex.uppersoft.odp.communication.usb.rapid.ICommunicationListenerProvider;
import com.brinodex.uppersoft.odp.communication.usb.rapid.IRapidCommunication;
import com.brinodex.uppersoft.odp.communication.usb.rapid.RapidCommunicationFactory;
import com.brinodex.uppersoft.odp.global.Platform;
import com.brinodex.uppersoft.odp.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.odp.pref.Configuration;

import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class CommandLine implements ICommunicationListener, ICommunicationListenerProvider{
	private Button btnSend;
	private Group gpCommand;
	private Group gpSwitch;
	private Button btnch2Off;
	private Button btnch2On;
	private Button btnch1Off;
	private Button btnch1On;
	private Label lbsetOCP;
	private Label lbsetOVP;
	private Label lbsetOC;
	private Label lbsetOV;
	private Label lbOCP;
	private Label lbOVP;
	private Label lbCH;
	private Label lbModel;
	private Label lbPlat;
	private Combo cobChannle;
	private Combo cobModel;
	private Combo cobType;
	private Spinner spVol;
	private Spinner spCur;
	private Spinner spVolPro;
	private Spinner spCurPro;
	private Button btnpro;
	private Button btnpro2;
	
	public static final int everyPageCount = 5000;
	
	
	/**
	 * These strings go verbatim into the frame, indexed by the matching combo's selection; only
	 * the channel combo shows them directly, while the type and model combos show localized text
	 * in the same order.
	 */
	private static final String[] CHANNLE = new String[]{"CH1","CH2"};
	private static final String[] TYPE = {"COMMON","PROGRAM"};
	private static final String[] MODEL = {"INDEPENDENT", "PARALLEL",
			"SERIES", "DOUBLE"};
	
	private Shell shell;
	private Composite right;
	private IRapidCommunication rapidComm;
	
	/**
	 * Widgets are created in grid order, so moving a constructor call moves its control to another
	 * cell.
	 */
	public CommandLine (Shell parent) {
		
		Configuration config = Platform.getPlatform().getConfiguration();
		// The transport receives this dialog as its ICommunicationListenerProvider.
		rapidComm = RapidCommunicationFactory.getRapidCommunication(
				config, this);

		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new FillLayout());


		right = new Composite(shell, SWT.NONE);

		GridLayout rightLayout = new GridLayout();
		right.setLayout(rightLayout);

		gpCommand = new Group(right, SWT.NONE);
		GridData gd_gpCommand = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gpCommand.setLayoutData(gd_gpCommand);
		GridLayout gridLayout = new GridLayout();
		// Ten columns give two rows: nine header labels plus one empty label, then the ten input
		// controls, so each input sits under its header.
		gridLayout.numColumns = 10;
		gpCommand.setLayout(gridLayout);

		lbPlat = new Label(gpCommand, SWT.NONE);
		lbPlat.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		lbModel = new Label(gpCommand, SWT.NONE);
		lbModel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		lbCH = new Label(gpCommand, SWT.NONE);
		lbCH.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		lbsetOV = new Label(gpCommand, SWT.NONE);
		lbsetOV.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		lbsetOC = new Label(gpCommand, SWT.NONE);
		lbsetOC.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		lbsetOVP = new Label(gpCommand, SWT.NONE);
		lbsetOVP.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		lbOVP = new Label(gpCommand, SWT.NONE);
		lbOVP.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		lbsetOCP = new Label(gpCommand, SWT.NONE);
		lbsetOCP.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		lbOCP = new Label(gpCommand, SWT.NONE);
		lbOCP.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		
		// Pads the header row to ten cells so the Send button's column has no header.
		new Label(gpCommand, SWT.NONE);

		cobType = new Combo(gpCommand, SWT.READ_ONLY);
		GridData gd_cobType = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		cobType.setLayoutData(gd_cobType);

		cobModel = new Combo(gpCommand, SWT.READ_ONLY);
		cobModel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Changing the model changes the spinner limits through setMaxValue.
				setMaxValue(cobModel.getSelectionIndex());
			}
		});
		GridData gd_cobModel = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		cobModel.setLayoutData(gd_cobModel);

		cobChannle = new Combo(gpCommand, SWT.READ_ONLY);
		GridData gd_cobChannle = new GridData(SWT.CENTER, SWT.CENTER, false,
				false);
		cobChannle.setLayoutData(gd_cobChannle);
		cobChannle.setItems(CHANNLE);

		spVol = new Spinner(gpCommand, SWT.BORDER);
		spVol.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		// This limit is replaced when setMaxValue(0) runs at the end of the constructor.
		spVol.setMaximum(100000000);
		spVol.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				spVol.setSelection(spVol.getSelection());
			}
		});
		// With three digits the integer value displays with three decimals, so 12345 shows as
		// 12.345; getCommand divides by 1000.0 to send the same number.
		spVol.setDigits(3);

		spCur = new Spinner(gpCommand, SWT.BORDER);
		spCur.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		spCur.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				spCur.setSelection(spCur.getSelection());
			}
		});
		spCur.setDigits(3);

		spVolPro = new Spinner(gpCommand, SWT.BORDER);
		spVolPro.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
				false));
		spVolPro.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				spVolPro.setSelection(spVolPro.getSelection());
			}
		});
		spVolPro.setDigits(3);

		// In the frame this box sends 0 when checked and 1 when unchecked, placed between the
		// spVolPro and spCurPro values.
		btnpro = new Button(gpCommand, SWT.CHECK);
		btnpro.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		spCurPro = new Spinner(gpCommand, SWT.BORDER);
		spCurPro.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
				false));
		spCurPro.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				spCurPro.setSelection(spCurPro.getSelection());
			}
		});
		spCurPro.setDigits(3);

		btnpro2 = new Button(gpCommand, SWT.CHECK);
		btnpro2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		// Selecting the first items here keeps getSelectionIndex from returning -1 when getCommand
		// indexes TYPE, MODEL and CHANNLE.
		cobType.select(0);
		cobChannle.select(0);
		cobModel.select(0);

		btnSend = new Button(gpCommand, SWT.NONE);
		GridData gd_btnSend = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_btnSend.widthHint = 83;
		btnSend.setLayoutData(gd_btnSend);
		btnSend.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				send(getCommand());
			}
		});

		gpSwitch = new Group(right, SWT.NONE);
		GridData gd_gpSwitch = new GridData(SWT.FILL, SWT.CENTER,
				false, false);
		gd_gpSwitch.heightHint = 35;
		gpSwitch.setLayoutData(gd_gpSwitch);
		GridLayout switchLayout = new GridLayout();
		// Four columns put the four switch buttons in one row.
		switchLayout.numColumns = 4;
		gpSwitch.setLayout(switchLayout);

		btnch1On = new Button(gpSwitch, SWT.NONE);
		btnch1On.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// The "on" buttons send 0 and the "off" buttons send 1 for their channel; for
				// example, "POWER1,0," is wrapped with its character sum like any other command.
				swiCommand("POWER1,0,");
			}
		});

		btnch1Off = new Button(gpSwitch, SWT.NONE);
		btnch1Off.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				swiCommand("POWER1,1,");
			}
		});

		btnch2On = new Button(gpSwitch, SWT.NONE);
		btnch2On.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				swiCommand("POWER2,0,");
			}
		});

		btnch2Off = new Button(gpSwitch, SWT.NONE);
		btnch2Off.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				swiCommand("POWER2,1,");
			}
		});

		// Applies the limits for the first model, which matches cobModel.select(0); localize runs
		// last because it needs every widget created above.
		setMaxValue(0);
		localize();
	}
	// Called by the channel switch buttons.
	private void swiCommand(String command) {
		send(getFullCom("$", command));
	}

	/**
	 * Sends the frame through the configured transport and shows the code of the answer
	 * "$ACK,code,", or the transport's message when there is none.
	 */
	private void send(String frame) {
		// The transport calls run in this order for each send, and endOnce and endFinl run even
		// when getData reports failure.
		rapidComm.setcommand(frame, null);
		rapidComm.startInit();
		rapidComm.startOnce();
		boolean ok = rapidComm.getData();
		rapidComm.endOnce();
		rapidComm.endFinl();
		String ack = rapidComm.getReply();
		// The code is the text between the first and last comma, so "$ACK,22," gives 22, which
		// showInfomation reports as a model error.
		if (ok && ack.startsWith("$ACK"))
			showInfomation(Integer.parseInt(ack.substring(ack.indexOf(",") + 1, ack.lastIndexOf(","))));
		else
			MessageDialog.openInformation(shell, "", bundle.getString(rapidComm.getCommunicaitonErrorMsgKey()));
	}
	
	// Wraps the command as head + command + sum of its chars + "#".
	private String getFullCom(String head, String command) {
		// The check code is the plain sum of the command's char values, written in decimal after
		// the command. For example, "AB," gives 65+66+44 = 175, so the result is "$AB,175#". An
		// empty command gives "<head>0#". Any change to the field text, including the trailing
		// comma, changes the sum.
		int checkCode = 0;
		for (int i = 0; i < command.length(); i++) {
			checkCode += command.charAt(i);
		}
		return new StringBuilder(String.valueOf(head)).append(command).append(checkCode)
				.append("#").toString();
	}
	
	/**
	 * Limits are in spinner units with three decimals. Index 1 allows 30.000 and 6.000, index 2
	 * allows 60.000 and 3.000, and every other index allows 30.000 and 3.000. The voltage and
	 * protection-voltage spinners share one limit, and so do the two current spinners.
	 */
	private void setMaxValue(int index) {
		if (index == 1) {
			spVol.setMaximum(30000);
			spCur.setMaximum(6000);
			spVolPro.setMaximum(30000);
			spCurPro.setMaximum(6000);
		} else if (index == 2) {
			spVol.setMaximum(60000);
			spCur.setMaximum(3000);
			spVolPro.setMaximum(60000);
			spCurPro.setMaximum(3000);
		} else {
			spVol.setMaximum(30000);
			spCur.setMaximum(3000);
			spVolPro.setMaximum(30000);
			spCurPro.setMaximum(3000);
		}
	}

	/**
	 * Fields follow the screen order, each ended by a comma. For example, the first items,
	 * spinners at 12000, 1500, 0 and 0, and both boxes unchecked give
	 * "COMMON,INDEPENDENT,CH1,12.0,1.5,0.0,1,0.0,1,", which getFullCom then wraps.
	 */
	private String getCommand() {
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder(TYPE[cobType.getSelectionIndex()]).append(
				",").toString());
		sb.append(new StringBuilder(MODEL[cobModel.getSelectionIndex()]).append(
				",").toString());
		sb.append(new StringBuilder(CHANNLE[cobChannle.getSelectionIndex()])
				.append(",").toString());
		double value;

		value = spVol.getSelection() / 1000.0;
		sb.append(new StringBuilder(String.valueOf(value)).append(",")
				.toString());
		value = spCur.getSelection() / 1000.0;
		sb.append(new StringBuilder(String.valueOf(value)).append(",")
				.toString());
		value = spVolPro.getSelection() / 1000.0;
		sb.append(new StringBuilder(String.valueOf(value)).append(",")
				.toString());

		sb.append(new StringBuilder(String.valueOf(btnpro.getSelection() ? 0 : 1)).append(",")
				.toString());
		value = spCurPro.getSelection() / 1000.0;
		sb.append(new StringBuilder(String.valueOf(value)).append(",")
				.toString());
		sb.append(new StringBuilder(String.valueOf(btnpro2.getSelection() ? 0 : 1)).append(",")
				.toString());

		return getFullCom("$", sb.toString());
	}

	public Shell getShell() {
		return shell;
	}
	
	/**
	 * Blocks the caller until the shell is disposed, dispatching events in the meantime.
	 */
	public void open() {
		createContents();
		customizeContents();

		shell.layout();
		ShellUtil.centerLoc(shell);
		shell.setFocus();
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	protected void createContents() {
		Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Uses the computed preferred size but never less than 750 by 358.
		shell.setSize(Math.max(750, size.x), Math.max(358, size.y));
	}

	/**
	 * Protected and empty, so a subclass can add content before the shell is laid out and opened.
	 */
	protected void customizeContents() {

	}
	
	private ResourceBundle bundle;
	
	/**
	 * Loading the bundle again on each call lets a language change take effect. Every widget text,
	 * including the combo items, is replaced. A disposed shell is skipped before any widget is
	 * touched.
	 */
	public void localize(){
		if (shell.isDisposed()) {
			return;
		}
		bundle = ResourceBundleProvider.getMessageLibResourceBundle();
		
		gpCommand.setText(bundle.getString("CL.command"));
		lbPlat.setText(bundle.getString("CL.plat"));
		lbModel.setText(bundle.getString("CL.model"));
		lbCH.setText(bundle.getString("CL.channel"));
		lbsetOV.setText(bundle.getString("CL.setOV"));
		lbsetOC.setText(bundle.getString("CL.setOC"));
		lbsetOVP.setText(bundle.getString("CL.setOVP"));
		lbsetOCP.setText(bundle.getString("CL.setOCP"));
		lbOVP.setText(bundle.getString("CL.OVP"));
		lbOCP.setText(bundle.getString("CL.OCP"));
		btnSend.setText(bundle.getString("CL.send"));

		gpSwitch.setText(bundle.getString("CL.switch"));
		btnch1On.setText(bundle.getString("CL.CH1ON"));
		btnch1Off.setText(bundle.getString("CL.CH1OFF"));
		btnch2On.setText(bundle.getString("CL.CH2ON"));
		btnch2Off.setText(bundle.getString("CL.CH2OFF"));
		
		// These items replace the combo contents. Their order must stay aligned with TYPE and
		// MODEL, because getCommand indexes those arrays by selection, which is kept.
		int type = cobType.getSelectionIndex(), model = cobModel.getSelectionIndex();
		cobType.setItems(new String[] { bundle.getString("CL.TYPE.com"), bundle.getString("CL.TYPE.pro") });
		cobModel.setItems(new String[] { bundle.getString("CL.MODEL.ind"),
				bundle.getString("CL.MODEL.pra"), bundle.getString("CL.MODEL.ser"),
				bundle.getString("CL.MODEL.p_m") });
		// Restores the indices read before setItems; Math.max turns -1 into the first item.
		cobType.select(Math.max(type, 0));
		cobModel.select(Math.max(model, 0));
		
	}
	
	/**
	 * Runs the same transport cycle as send without setting a command here, ignores getData's
	 * result and always returns true.
	 */
	public boolean progressUpload() {
		rapidComm.startInit();
		rapidComm.startOnce();
		rapidComm.getData();
		rapidComm.endOnce();
		rapidComm.endFinl();
		return true;
	}

	@Override
	public void communicateInfo(int length, int range, String fileType) {
		// Only the fileType text is shown; length and range do not affect the message.
		MessageDialog
				.openInformation(shell, "", fileType);
	}

	@Override
	public void progressInfo(int value, int mapScale) {
		
	}

	/**
	 * Starts null. setICL makes this dialog the listener, and resetICL swaps in EmptyICL.
	 */
	private ICommunicationListener icl;
	@Override
	public ICommunicationListener getCommunicationListener() {
		return icl;
	}

	@Override
	public void resetICL() {
		icl = EmptyICL;
	}

	@Override
	public void setICL() {
		icl = this;
	}

	@Override
	public void showInfomation(int code) {
		String msg;
		switch (code) {
		case 0:
			msg = bundle.getString("Err.noErr");
			break;
		case 11:
			msg = bundle.getString("CL.platErr");
			break;
		case 22:
			msg = bundle.getString("CL.modelErr");
			break;
		case 33:
			msg = bundle.getString("CL.channleErr");
			break;
		case 88:
			msg = bundle.getString("CL.CRCErr");
			break;
		default:
			msg = bundle.getString("CL.unknownErr");
		}
		MessageDialog.openInformation(shell, "", msg);
	}
}
