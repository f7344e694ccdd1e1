package com.brinodex.uppersoft.dso.view.sub;

import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.dso.wf.WaveForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One channel's block: its name, on or off, volt base and zero position.
 */
public class InfoBlock extends JPanel {
	private ChannelInfo ci;
	private JLabel lbl = new JLabel();
	private InfoBlockAction iba;
	private ResourceBundle rb;

	public InfoBlock(ChannelInfo ci, ResourceBundle rb) {
		super(new BorderLayout());
		this.ci = ci;
		this.rb = rb;
		iba = new InfoBlockAction(this, ci);
		setBackground(Color.BLACK);
		lbl.setForeground(WaveForm.COLORS[ci.getNumber() % WaveForm.COLORS.length]);
		setBorder(BorderFactory.createLineBorder(lbl.getForeground()));
		add(lbl);
		updateInfo();
	}

	public InfoBlockAction getInfoBlockDelegate() {
		return iba;
	}

	public String getText() {
		return lbl.getText();
	}

	public void localize(ResourceBundle rb) {
		this.rb = rb;
		updateInfo();
	}

	public void updateInfo() {
		String on = rb.getString(ci.isOn() ? "Label.On" : "Label.Off");
		lbl.setText(ci.getName() + "  " + on + "  " + ci.getVoltageLabel() + "/div  "
				+ rb.getString("Label.Pos0") + " " + ci.getPos0());
		repaint();
	}
}
