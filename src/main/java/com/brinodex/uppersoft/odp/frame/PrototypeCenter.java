package com.brinodex.uppersoft.odp.frame;

import com.brinodex.uppersoft.odp.frame.view.CText;
import com.brinodex.uppersoft.odp.global.Platform;
import com.brinodex.uppersoft.odp.image.ImageShop;

import java.util.Arrays;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * The widgets of the power supply panel. The subclass sets the command tables and adds the
 * handlers (customizeContent); refreshCom shows the supply's status reply in the widgets and
 * gives each clickable widget the command that its handler sends.
 */
public class PrototypeCenter {
	protected static final String[] TYPE = { "COMMON", "PROGRAM" };

	public Composite mainCom;
	protected Label lbPlat, lbModel;
	public Combo combo;
	/** tracking modes INDEPENDENT, PARALLEL, SERIES, DOUBLE, then auto-sync */
	protected CLabel[] cl = new CLabel[5];
	/** read-back volts and amps of CH1, then of CH2 */
	protected Label[] lbDisp = new Label[4];
	/** set volts, amps, OVP and OCP of CH1 (or of both in PARALLEL and SERIES), and of CH2 */
	protected CText[] txFirst = new CText[4], txSecond = new CText[4];
	protected Label lbCH1Switch, lbCH1VSwt, lbCH1CSwt, lbCH2Switch, lbCH2VSwt, lbCH2CSwt, lbCHSwitch, lbCHVSwt, lbCHCSwt;
	/** CH1's program steps first-last, its step count, the output type, CH2's step count and steps */
	protected Label[] lbProgam = new Label[5];
	/** the program steps first-last in PARALLEL and SERIES */
	protected Label[] lbProgam2 = new Label[1];
	protected Button btnSyn, btnSend;

	/** the command names and limits of the set values per tracking mode */
	public String[][] txCommand;
	public double[][] max;
	protected String[] strModel;
	protected Font font, font1, font2;
	protected ImageShop IMAGESHOP = Platform.getPlatform().getImageShop();
	/** the curve list of another program's panel; the power supply has none */
	protected CheckboxTableViewer ctv;

	/** the last status shown; at first the supply's state after power-on */
	private String status = "$STATUS,COMMON,INDEPENDENT,0,0,0,0,1,1,1,0,0,0,1,1,0,0,0,0,1,1,1,0,0,0,1,1,#";

	public PrototypeCenter(Composite parent) {
		mainCom = new Composite(parent, SWT.NONE);
		mainCom.setLayout(new GridLayout());

		Composite top = row(7);
		lbPlat = new Label(top, SWT.NONE);
		combo = new Combo(top, SWT.READ_ONLY);
		lbModel = new Label(top, SWT.NONE);
		for (int i = 0; i < 4; i++)
			cl[i] = new CLabel(top, SWT.NONE);

		Composite disp = row(2);
		disp.setBackground(mainCom.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		disp.setBackgroundMode(SWT.INHERIT_FORCE);
		for (int i = 0; i < lbDisp.length; i++) {
			lbDisp[i] = new Label(disp, SWT.RIGHT);
			lbDisp[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}

		Composite channels = row(3);
		Group ch1 = group(channels, "CH1", txFirst, 0);
		Group both = group(channels, "CH1+CH2", null, 0);
		Group ch2 = group(channels, "CH2", txSecond, 4);
		lbCH1Switch = label(ch1, 2);
		lbCH1VSwt = label(ch1, 2);
		lbCH1CSwt = label(ch1, 2);
		lbCHSwitch = label(both, 2);
		lbCHVSwt = label(both, 2);
		lbCHCSwt = label(both, 2);
		lbCH2Switch = label(ch2, 2);
		lbCH2VSwt = label(ch2, 2);
		lbCH2CSwt = label(ch2, 2);

		Composite program = row(6);
		for (int i = 0; i < lbProgam.length; i++)
			lbProgam[i] = new Label(program, SWT.CENTER);
		lbProgam2[0] = new Label(program, SWT.CENTER);
		// a click left of x=30 sets the first step, elsewhere the last one
		for (Label l : new Label[] { lbProgam[0], lbProgam[4], lbProgam2[0] }) {
			GridData gd = new GridData();
			gd.widthHint = 60;
			l.setLayoutData(gd);
		}
		lbProgam[0].setData(new String[] { "PBEGIN1", "PEND1" });
		lbProgam[4].setData(new String[] { "PBEGIN2", "PEND2" });
		lbProgam2[0].setData(new String[] { "PBEGIN", "PEND" });

		Composite buttons = row(3);
		btnSyn = new Button(buttons, SWT.PUSH);
		cl[4] = new CLabel(buttons, SWT.NONE);
		btnSend = new Button(buttons, SWT.PUSH);
	}

	private Composite row(int columns) {
		Composite c = new Composite(mainCom, SWT.NONE);
		c.setLayout(new GridLayout(columns, false));
		c.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return c;
	}

	/** A channel's group with its four value fields, captioned, for the set commands from index on. */
	private Group group(Composite parent, String name, CText[] tx, int index) {
		Group g = new Group(parent, SWT.NONE);
		g.setText(name);
		g.setLayout(new GridLayout(2, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		String[] captions = { "V", "A", "OVP", "OCP" };
		for (int i = 0; tx != null && i < tx.length; i++) {
			new Label(g, SWT.NONE).setText(captions[i]);
			tx[i] = new CText(g, this, index + i);
			tx[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		return g;
	}

	private Label label(Composite parent, int span) {
		Label l = new Label(parent, SWT.BORDER | SWT.CENTER);
		l.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
		return l;
	}

	/** Built by the subclass after its tables are set. */
	protected void customizeContent() {
	}

	/** Shows the last status again. */
	public void refreshCom() {
		refreshCom(status);
	}

	/**
	 * Shows a status reply of the supply:
	 * $STATUS,type,tracking mode, then for CH1 and for CH2: set volts, amps, OVP, OCP, output,
	 * OVP switch, OCP switch (0 on, 1 off), read-back volts, amps, program step count, first and
	 * last step; then #. In PARALLEL and SERIES both channels carry the joined output. Another
	 * reply is not shown.
	 */
	public void refreshCom(String s) {
		if (!s.startsWith("$STATUS,"))
			return;
		status = s;
		String[] f = s.split(",");
		int type = f[1].equals(TYPE[1]) ? 1 : 0;
		int model = Arrays.asList(strModel).indexOf(f[2]);
		combo.select(type);
		combo.setData(model);
		boolean dual = txCommand[model].length == 8;
		for (int i = 0; i < 4; i++) {
			cl[i].setData(TYPE[type] + "," + strModel[i]);
			cl[i].setImage(IMAGESHOP.getImage(i == model ? "selection.png" : "unselected.png"));
			show(txFirst[i], f[3 + i]);
			show(txSecond[i], f[15 + i]);
			txSecond[i].setEnabled(dual);
		}
		showSwitch(lbCH1Switch, "OUT", "POWER1", f[7], dual);
		showSwitch(lbCH1VSwt, "OVP", "OVP1", f[8], dual);
		showSwitch(lbCH1CSwt, "OCP", "OCP1", f[9], dual);
		showSwitch(lbCH2Switch, "OUT", "POWER2", f[19], dual);
		showSwitch(lbCH2VSwt, "OVP", "OVP2", f[20], dual);
		showSwitch(lbCH2CSwt, "OCP", "OCP2", f[21], dual);
		showSwitch(lbCHSwitch, "OUT", "POWER1", f[7], !dual);
		showSwitch(lbCHVSwt, "OVP", "OVP1", f[8], !dual);
		showSwitch(lbCHCSwt, "OCP", "OCP1", f[9], !dual);
		lbDisp[0].setText(f[10] + "V");
		lbDisp[1].setText(f[11] + "A");
		lbDisp[2].setText(f[22] + "V");
		lbDisp[3].setText(f[23] + "A");
		lbProgam[0].setText(f[13] + " - " + f[14]);
		lbProgam[1].setText("CH1: " + f[12]);
		lbProgam[2].setText(TYPE[type]);
		lbProgam[3].setText("CH2: " + f[24]);
		lbProgam[4].setText(f[25] + " - " + f[26]);
		lbProgam2[0].setText(f[13] + " - " + f[14]);
		lbProgam[0].setEnabled(dual);
		lbProgam[4].setEnabled(dual);
		lbProgam2[0].setEnabled(!dual);
		mainCom.layout(true, true);
	}

	/** A field being edited keeps what is typed. */
	private void show(CText t, String value) {
		if (!t.isFocusControl())
			t.setText(value);
	}

	/** Shows the switch state; a click sends the command that turns it over. */
	private void showSwitch(Label l, String name, String command, String state, boolean enabled) {
		boolean on = state.equals("0");
		l.setText(name + (on ? " ON" : " OFF"));
		l.setData(command + "," + (on ? 1 : 0));
		l.setEnabled(enabled);
	}
}
