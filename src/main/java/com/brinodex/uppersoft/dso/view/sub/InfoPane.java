/*
 * Builds a black column with one InfoBlock per channel of the model, then a last row with the time
 * base text above a time base combo and a horizontal trigger position spinner. A user change to
 * the combo or the spinner goes to TimeControl only when the platform lets time be operated; then
 * updateInfo redraws every block and reloads both controls from TimeControl. The updating flag is
 * raised while updateInfo writes the controls, so the listeners don't take those writes as user
 * changes and send them back.
 */
package com.brinodex.uppersoft.dso.view.sub;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.mode.control.TimeControl;
import com.brinodex.uppersoft.dso.model.WaveFormInfoControl;

import com.brinodex.uppersoft.dso.global.Platform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A block per channel and the time block: time base and horizontal trigger position, with a
 * control for each.
 */
public class InfoPane extends JPanel {
	private ControlManager cm;
	private InfoBlock[] ibs;
	private JLabel tb = new JLabel();
	private ResourceBundle rb = I18nProvider.bundle();
	private JComboBox tbs = new JComboBox();
	private JSpinner htp;
	private boolean updating;

	public InfoPane(ControlManager cm) {
		this.cm = cm;
		WaveFormInfoControl wfic = cm.getWaveFormInfoControl();
		int n = wfic.getChannelsNumber();
		// There are n channel rows plus the time row, 4 pixels apart; with 4 channels this is a 5
		// by 1 grid.
		setLayout(new GridLayout(n + 1, 1, 0, 4));
		setBackground(Color.BLACK);
		ibs = new InfoBlock[n];
		for (int i = 0; i < n; i++)
			add(ibs[i] = new InfoBlock(wfic.getWaveFormChannelInfo(i), rb));
		tb.setForeground(Color.WHITE);
		final TimeControl tc = cm.getTimeControl();
		for (int i = 0; i < tc.getTimebaseNumber(); i++)
			tbs.addItem(tc.getTimebaseLabel(i));
		// The spinner starts at 0 within the range TimeControl gives; the updateInfo call at the
		// end of the constructor sets the real position.
		htp = new JSpinner(new SpinnerNumberModel(0, tc.getHorTrgRange().left, tc.getHorTrgRange().right, 1));
		JPanel p = new JPanel(new BorderLayout());
		p.setBackground(Color.BLACK);
		p.add(tb);
		JPanel c = new JPanel(new GridLayout(1, 2));
		c.add(tbs);
		c.add(htp);
		p.add(c, BorderLayout.SOUTH);
		add(p);
		tbs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Events caused by updateInfo writing the control, or arriving while time can't be
				// operated, are dropped.
				if (updating || !Platform.getControlApps().interComm.isTimeOperatableNTryGetDM())
					return;
				tc.c_setTimebaseIdx(tbs.getSelectedIndex(), true);
				updateInfo();
			}
		});
		htp.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (updating || !Platform.getControlApps().interComm.isTimeOperatableNTryGetDM())
					return;
				// The spinner holds an absolute position but TimeControl takes a step, so the
				// difference is sent: with the trigger at 30 and the spinner moved to 35, 5 is
				// added.
				tc.c_addHorizontalTriggerPosition((Integer) htp.getValue() - tc.getHorizontalTriggerPosition());
				updateInfo();
			}
		});
		updateInfo();
	}

	/**
	 * The block of channel chl, null for a channel the model lacks.
	 */
	public InfoBlock get(int chl) {
		return chl >= 0 && chl < ibs.length ? ibs[chl] : null;
	}

	public String getTimebaseText() {
		return tb.getText();
	}

	public void vbChangeForChannel(int chl, int vbIdx) {
		// The block's delegate sets and sends the volt base, then redraws that block only; chl
		// must be a valid index, unlike in get.
		ibs[chl].getInfoBlockDelegate().selected(vbIdx);
	}

	public void updatePos0(int chl) {
		ibs[chl].updateInfo();
	}

	public void localize(ResourceBundle rb) {
		this.rb = rb;
		for (InfoBlock ib : ibs)
			ib.localize(rb);
		updateInfo();
	}

	public void updateInfo() {
		for (InfoBlock ib : ibs)
			ib.updateInfo();
		TimeControl tc = cm.getTimeControl();
		// The text uses the current bundle, which localize replaces before it calls this method.
		tb.setText(rb.getString("Label.Timebase") + " " + tc.getTimebaseLabel(tc.getTimebaseIdx()) + "/div");
		// The flag stays raised around both writes so the two listeners ignore them.
		updating = true;
		tbs.setSelectedIndex(tc.getTimebaseIdx());
		htp.setValue(tc.getHorizontalTriggerPosition());
		updating = false;
	}
}
