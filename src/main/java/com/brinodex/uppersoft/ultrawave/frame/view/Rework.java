/*
 * Shows a modal dialog that sets the sample count and voltage range of a waveform and hands the
 * result to the main frame. createContents lays out the spinners and the OK button and seeds them
 * from the given waveform. The OK listener validates the input with check, then creates a new
 * WaveForm when there is none or when id is "newfile". It resizes the waveform and sets its limits
 * around a zero of 10000. The title and labels come from the message bundle through localize.
 */
package com.brinodex.uppersoft.ultrawave.frame.view;

import com.brinodex.uppersoft.common.aspect.Localizable2;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.ultrawave.pref.Configuration;

import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class Rework implements Localizable2 {

	private Shell shell;
	private Label lbVoltage;
	private Label lbNum;
	private Button btnOK;
	private Spinner spNum;
	private Spinner spVoltage;

	private Image image;
	private Shell parent;

	private WaveForm wf;
	/**
	 * Chooses the title key "MF." plus id, and when it equals "newfile" ignoring case it forces a
	 * new waveform.
	 */
	private String id;

	public Rework(Shell parent, WaveForm wf, String id) {
		this.parent = parent;
		this.wf = wf;
		this.id = id;
		createContents();
	}

	public Object open() {
		shell.pack();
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
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);

		lbNum = new Label(shell, SWT.NONE);

		spNum = new Spinner(shell, SWT.BORDER);
		// This maximum is above the 10000000 that check accepts, so out-of-range entries reach
		// check and are clamped there.
		spNum.setMaximum(100000000);
		GridData gd_spNum = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_spNum.widthHint = 87;
		spNum.setLayoutData(gd_spNum);
		// The empty labels fill the third grid column so each row breaks in place, and they put
		// the OK button under the spinners.
		new Label(shell, SWT.NONE);

		lbVoltage = new Label(shell, SWT.NONE);

		spVoltage = new Spinner(shell, SWT.BORDER);
		spVoltage.setMaximum(1000000000);
		GridData gd_spVoltage = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_spVoltage.widthHint = 107;
		spVoltage.setLayoutData(gd_spVoltage);

		Label mvLabel = new Label(shell, SWT.NONE);
		mvLabel.setText("mV");
		new Label(shell, SWT.NONE);

		btnOK = new Button(shell, SWT.NONE);

		btnOK.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int num = Rework.this.spNum.getSelection();
				int vol = Rework.this.spVoltage.getSelection();
				if (!check(num, vol))
					return;

				// A new waveform starts from an all-zero buffer of num samples, with its count set
				// to 0.
				if (wf == null || id.equalsIgnoreCase("newfile")) {
					wf = new WaveForm();
					wf.setIntADCollection(new int[num]);
					wf.setNum(0);
					wf.setRaw(true);
				}
				wf.resize(num);
				// The range is symmetric around 10000: a vol of 1000 gives a max of 11000 and a
				// min of 9000.
				wf.setLimitMax(10000 + vol);
				wf.setLimitMin(10000 - vol);
				wf.setZeroValue(10000);

				Platform.getPlatform().getMainFrame().setWaveForm(wf);
				shell.close();
			}
		});

		new Label(shell, SWT.NONE);
		// An existing waveform replaces the 1000 mV default: a limit max of 11500 shows as 1500.
		spVoltage.setSelection(1000);

		if (wf != null) {
			spNum.setSelection(wf.getLimitNum());
			spVoltage.setSelection(wf.getLimitMax() - 10000);
		}
		// check also reads this field, so it has to be set before the dialog opens and OK can be
		// pressed.
		bundle = ResourceBundleProvider.getMessageLibResourceBundle();
		localize(bundle);
	}

	public void paintControl(PaintEvent e) {
		Configuration conf = Platform.getPlatform().getConfiguration();
		String info = conf.getVersionText();
		GC gc = e.gc;
		gc.drawImage(image, 0, 0);
		gc.drawString(info, 20, 30, true);
	}

	private ResourceBundle bundle;

	public void localize(ResourceBundle bundle) {
		shell.setText(bundle.getString("MF." + id));
		lbNum.setText(bundle.getString("Rework.Num"));
		lbVoltage.setText(bundle.getString("Rework.Vol"));
		btnOK.setText(bundle.getString("Rework.OK"));
	}

	/**
	 * Accepts num from 8 to 10000000 and vol up to 10000. Otherwise it moves the offending spinner
	 * to the nearest bound, shows an error and returns false, so the user must press OK again.
	 */
	private boolean check(int num, int vol) {
		String message;

		if (num < 8) {
			spNum.setSelection(8);
			message = bundle.getString("Err.NumOutRange");
			MessageDialog.openError(shell, "", message);
			return false;
		}
		if (num > 10000000) {
			spNum.setSelection(10000000);
			message = bundle.getString("Err.NumOutRange");
			MessageDialog.openError(shell, "", message);
			return false;
		}

		if (vol > 10000) {
			message = bundle.getString("Err.VolOutRange");
			spVoltage.setSelection(10000);
			MessageDialog.openError(shell, "", message);
			return false;
		}
		return true;
	}
}
