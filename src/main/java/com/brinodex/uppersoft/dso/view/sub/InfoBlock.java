/*
 * Builds one channel's block: a label in the channel's colour that sums up its state, above a row
 * with an on box, a volt base combo and a zero position spinner. User edits go to the channel or
 * to InfoBlockAction. updateInfo then copies the channel's state back into the label and controls,
 * with a flag set so that echo is not sent again.
 */
package com.brinodex.uppersoft.dso.view.sub;

import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.dso.wf.WaveForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One channel's block: its name, on or off, volt base and zero position, with a control for
 * each.
 */
public class InfoBlock extends JPanel {
	private ChannelInfo ci;
	private JLabel lbl = new JLabel();
	private InfoBlockAction iba;
	private ResourceBundle rb;
	private JCheckBox onBox = new JCheckBox();
	private JComboBox vb;
	private JSpinner pos0;
	/**
	 * True while updateInfo sets the controls, so the vb and pos0 listeners ignore the changes it
	 * makes.
	 */
	private boolean updating;

	public InfoBlock(ChannelInfo ci, ResourceBundle rb) {
		super(new BorderLayout());
		this.ci = ci;
		this.rb = rb;
		iba = new InfoBlockAction(this, ci);
		setBackground(Color.BLACK);
		// Colours cycle by channel number: with four colours, channel 5 gets the second.
		lbl.setForeground(WaveForm.COLORS[ci.getNumber() % WaveForm.COLORS.length]);
		setBorder(BorderFactory.createLineBorder(lbl.getForeground()));
		add(lbl);
		vb = new JComboBox(ci.getVoltageObjs());
		// The spinner spans plus and minus half the channel's position range in steps of 1,
		// starting at 0 until updateInfo sets the channel's value.
		pos0 = new JSpinner(new SpinnerNumberModel(0, -ci.getHalfPosRange(), ci.getHalfPosRange(), 1));
		JPanel p = new JPanel(new GridLayout(1, 3));
		p.add(onBox);
		p.add(vb);
		p.add(pos0);
		add(p, BorderLayout.SOUTH);
		onBox.addActionListener(new ActionListener() {
			// The on box needs no guard: onBox.setSelected in updateInfo fires no ActionEvent,
			// unlike the combo's setSelectedIndex.
			public void actionPerformed(ActionEvent e) {
				InfoBlock.this.ci.c_setOn(onBox.isSelected());
				updateInfo();
			}
		});
		vb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!updating)
					iba.selected(vb.getSelectedIndex());
			}
		});
		pos0.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (!updating)
					iba.valueChanged_Directly((Integer) pos0.getValue());
			}
		});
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
		updating = true;
		onBox.setSelected(ci.isOn());
		vb.setSelectedIndex(ci.getVoltbaseIndex());
		pos0.setValue(ci.getPos0());
		updating = false;
		repaint();
	}
}
