/*
 * Builds an SWT dialog for one generator channel, with channel, output switch, waveform,
 * frequency, phase, amplitude, offset, modulation mode, and Apply and Query buttons. The
 * constructor lays out and localizes the widgets, then creates a Presenter and runs an initial
 * query so the controls show the device's values. Presenter reads the controls through the
 * getters, which turn them into SCPI words and numbers, and writes replies back through onData and
 * setMode. The MODE and FUNC arrays tie combo indexes to SCPI names, so their order must match the
 * combo items. open runs the event loop until the shell is disposed.
 */
package com.brinodex.uppersoft.ultrawave.manipulate.tekscpi;

import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.ultrawave.manipulate.scpi.ManipulateAction;

import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class View {

	private Presenter presenter;

	/**
	 * Blocks the calling thread in the SWT event loop, dispatching events and sleeping when none
	 * are queued, until the shell is disposed.
	 */
	public void open() {
		Display display = shell.getDisplay();
		shell.pack();
		ShellUtil.centerLoc(shell);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Widgets are created and localized before the Presenter exists, because its query at once
	 * reads the channel control and MODE. Disposing the shell calls ma.release().
	 */
	public View(Shell parent, final ManipulateAction ma) {
		shell = new Shell(parent);
		shell.setSize(500, 300);
		shell.setLayout(new GridLayout(3, false));
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				ma.release();
			}
		});
		createContents();
		customizeContents();
		presenter = new Presenter(this);
		presenter.query();
	}

	protected Shell shell;
	private Combo cobChannel;
	private Button btnOutpu;
	private Combo cobFunction;
	private Spinner spPhase;
	private Spinner spAmp;
	private Spinner spOffset;
	private Combo cobMode;
	private Spinner spFreq;
	private Group grpChannel;
	private Group grpFunction;
	private Group grpValues;
	private Group grpMode;
	private Label lbPhase;
	private Label lbAmp;
	private Label lbOffset;
	private Label lbMode;
	private Label lbFreq;
	private Button btnApply;
	private Button btnQuery;
	/**
	 * Index 0 means no modulation. The names from index 1 are the SCPI subsystems that Presenter
	 * puts between "SOURce<n>:" and ":STATe". The same array fills cobMode, so a combo index
	 * equals an array index.
	 */
	public final String[] MODE = { "OFF", "AM", "FM", "PM", "PWM", "ASK",
			"PSK", "FSK", "3FSK", "4FSK", "BPSK", "OSK", "SWEEP", "BURST" };
	/**
	 * SCPI shape names, indexed by cobFunction's selection; the localized FuncName list must give
	 * the waveforms in this order. The upper-case part of each name is the SCPI short form, and
	 * onData matches replies against these names.
	 */
	public final String[] FUNC = { "SINusoid", "SQUare", "RAMP", "PULSe",
			"PRNoise", "HARM" };

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {

		grpChannel = new Group(shell, SWT.NONE);
		grpChannel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		grpChannel.setLayout(new RowLayout(SWT.VERTICAL));

		cobChannel = new Combo(grpChannel, SWT.READ_ONLY);
		// Item index 0 or 1 becomes channel number 1 or 2 in getChannel.
		cobChannel.setItems(new String[] { "CH1", "CH2" });
		cobChannel.select(0);
		btnOutpu = new Button(grpChannel, SWT.CHECK);

		grpValues = new Group(shell, SWT.NONE);
		grpValues.setLayout(new GridLayout(3, false));
		GridData gd_grpValues = new GridData(SWT.FILL, SWT.FILL, false, false, 1,
				2);
		gd_grpValues.heightHint = 153;
		grpValues.setLayoutData(gd_grpValues);

		lbFreq = new Label(grpValues, SWT.NONE);

		spFreq = new Spinner(grpValues, SWT.BORDER);
		spFreq.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Whole hertz from 1 to 200,000,000; onData drops any fraction reported by the device.
		spFreq.setMinimum(1);
		spFreq.setMaximum(200000000);

		Label lbHz = new Label(grpValues, SWT.NONE);
		lbHz.setText("Hz");

		lbPhase = new Label(grpValues, SWT.NONE);

		spPhase = new Spinner(grpValues, SWT.BORDER);
		spPhase.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Whole degrees from 0 to 360; the minimum stays at the Spinner default of 0.
		spPhase.setMaximum(360);

		Label lbDeg = new Label(grpValues, SWT.NONE);
		lbDeg.setText("Deg");

		lbAmp = new Label(grpValues, SWT.NONE);
		lbAmp.setText("Amplitude");

		spAmp = new Spinner(grpValues, SWT.BORDER);
		spAmp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		spAmp.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
			}

		});
		spAmp.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				System.out.println(spAmp.getText());
			}

		});
		// Three decimal digits make the stored integer millivolts. A selection of 2500 shows and
		// sends "2.500", and the range 1..10000 covers 0.001 to 10.000 Vp-p.
		spAmp.setDigits(3);
		spAmp.setMinimum(1);
		spAmp.setMaximum(10000);

		Label lbVpp = new Label(grpValues, SWT.NONE);
		lbVpp.setText("Vp-p");

		lbOffset = new Label(grpValues, SWT.NONE);
		lbOffset.setText("Offset");

		spOffset = new Spinner(grpValues, SWT.BORDER);
		spOffset.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Uses the same millivolt scaling as amplitude, from 0 to 10.000 V. The minimum is the
		// default 0, so a negative offset cannot be entered.
		spOffset.setDigits(3);
		spOffset.setMaximum(10000);

		Label lbVolt = new Label(grpValues, SWT.NONE);
		lbVolt.setText("V");

		grpMode = new Group(shell, SWT.NONE);
		grpMode.setLayout(new GridLayout(2, false));
		grpMode.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 2));

		lbMode = new Label(grpMode, SWT.NONE);
		lbMode.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		cobMode = new Combo(grpMode, SWT.READ_ONLY);
		cobMode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Filled from MODE so that getMode's index can be used directly as a MODE index.
		cobMode.setItems(MODE);
		cobMode.select(0);
		new Label(grpMode, SWT.NONE);
		new Label(grpMode, SWT.NONE);

		grpFunction = new Group(shell, SWT.NONE);
		grpFunction.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		grpFunction.setLayout(new RowLayout(SWT.HORIZONTAL));

		cobFunction = new Combo(grpFunction, SWT.READ_ONLY);

		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayout(new RowLayout(SWT.HORIZONTAL));
		GridData gd_composite = new GridData(SWT.FILL, SWT.FILL, false, true, 3,
				1);
		gd_composite.widthHint = 239;
		composite.setLayoutData(gd_composite);

		btnApply = new Button(composite, SWT.NONE);
		btnApply.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				presenter.apply();
			}
		});
		
		btnQuery = new Button(composite, SWT.NONE);
		btnQuery.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				presenter.query();
			}
		});
	}

	protected void customizeContents() {
		localize();
	}

	/**
	 * syncExec runs the dialog on the UI thread and makes the calling thread wait until it closes,
	 * so this can be called from another thread.
	 */
	public void openErrdiago(final String s) {
		shell.getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				MessageDialog.openError(shell, "", s);
			}
		});
	}

	public void localize() {
		ResourceBundle rb = ResourceBundleProvider.getMessageLibResourceBundle();
		shell.setText(rb.getString("Mp.Title"));
		
		grpChannel.setText(rb.getString("Mp1." + "selector"));
		grpFunction.setText(rb.getString("Mp1." + "Function"));
		btnOutpu.setText(rb.getString("Mp1." + "Output"));
		lbPhase.setText(rb.getString("Mp1." + "Phase"));
		lbAmp.setText(rb.getString("Mp1." + "Amp"));
		lbOffset.setText(rb.getString("Mp1." + "Offset"));
		lbMode.setText(rb.getString("Mp1." + "Mode"));
		lbFreq.setText(rb.getString("Mp1." + "Frequency"));
		
		btnApply.setText(rb.getString("Mp1." + "Apply"));
		btnQuery.setText(rb.getString("Mp1." + "Query"));
		
		// The localized list is comma-separated. getFunction maps its selection index into FUNC,
		// so the entries must follow FUNC's order.
		cobFunction.setItems(rb.getString("Mp1." + "FuncName").split(","));
		cobFunction.select(0);
		
	}

	public int getChannel() {
		// Selection index 0 gives channel 1, which matches the number used in "OUTPut<n>" and
		// "SOURce<n>".
		return cobChannel.getSelectionIndex() + 1;
	}

	public String getOutput() {
		return btnOutpu.getSelection() ? "ON" : "OFF";
	}

	public String getFunction() {
		return FUNC[cobFunction.getSelectionIndex()];
	}

	public String getPhase() {
		return spPhase.getText();
	}

	public String getAmp() {
		return spAmp.getText();
	}

	public String getOffset() {
		return spOffset.getText();
	}

	public String getFreq() {
		return spFreq.getText();
	}

	/**
	 * Returns -1 when nothing is selected, and apply treats that like "OFF".
	 */
	public int getMode() {
		return cobMode.getSelectionIndex();
	}

	public void setMode(int index) {
		cobMode.select(index);
	}
	/**
	 * index is the reply's position from Presenter.query (0 output, 1 shape, 2 phase, 3 amplitude,
	 * 4 offset, 5 frequency); other values are ignored. A non-numeric reply in cases 2 to 5 makes
	 * parseDouble throw NumberFormatException.
	 */
	public void onData(int index, final String s) {
		switch (index) {
		case 0:
			// Any reply but "0" checks the box, so both "1" and "ON" mean on.
			btnOutpu.setSelection(!s.equalsIgnoreCase("0"));
			break;
		case 1:
			for (int i = 0; i < FUNC.length; i++) {
				String item = FUNC[i];
				// Substring test against the full names, so a short reply such as "SQU" selects
				// SQUare. When several names contain the reply, the last one wins.
				if(item.contains(s)){
					cobFunction.select(i);
				}
			}
			
			break;
		case 2:
			// The reply is read as radians and rounded to whole degrees: "1.5708" gives
			// 1.5708*180/π ≈ 90.0, which becomes 90.
			int i = (int) Math.round(Double.parseDouble(s)*180/Math.PI);
			spPhase.setSelection(i);
			break;
		case 3:
			// Volts times 1000, truncated to the spinner's millivolt integer: "2.5" gives 2500,
			// shown as 2.500.
			i =(int) (Double.parseDouble(s)*1000);
			spAmp.setSelection(i);
			break;
		case 4:
			i =(int) (Double.parseDouble(s)*1000);
			spOffset.setSelection(i);
			break;
		case 5:
			// Fractional hertz are truncated: "1000.7" gives 1000.
			i =(int) Double.parseDouble(s);
			spFreq.setSelection(i);
			break;
		}
	}

}
