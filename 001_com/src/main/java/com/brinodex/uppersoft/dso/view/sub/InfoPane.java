package com.brinodex.uppersoft.dso.view.sub;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.mode.control.TimeControl;
import com.brinodex.uppersoft.dso.model.WaveFormInfoControl;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A block per channel and the time base.
 */
public class InfoPane extends JPanel {
	private ControlManager cm;
	private InfoBlock[] ibs;
	private JLabel tb = new JLabel();
	private ResourceBundle rb = I18nProvider.bundle();

	public InfoPane(ControlManager cm) {
		this.cm = cm;
		WaveFormInfoControl wfic = cm.getWaveFormInfoControl();
		int n = wfic.getChannelsNumber();
		setLayout(new GridLayout(n + 1, 1, 0, 4));
		setBackground(Color.BLACK);
		ibs = new InfoBlock[n];
		for (int i = 0; i < n; i++)
			add(ibs[i] = new InfoBlock(wfic.getWaveFormChannelInfo(i), rb));
		tb.setForeground(Color.WHITE);
		add(tb);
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
		tb.setText(rb.getString("Label.Timebase") + " " + tc.getTimebaseLabel(tc.getTimebaseIdx()) + "/div");
	}
}
