package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.i18n.I18nProvider;

import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The trigger's channel mode (single or alternate) and its source channel; in alternate mode the
 * source is the channel whose trigger the page shows.
 */
public class ChannelSelectionPane extends JPanel {
	JComboBox mode = new JComboBox(), source = new JComboBox();
	private JLabel modeLabel = new JLabel(), sourceLabel = new JLabel();

	public ChannelSelectionPane(int channels) {
		super(new GridLayout(0, 2));
		localize(I18nProvider.bundle());
		for (int i = 0; i < channels; i++)
			source.addItem("CH" + (i + 1));
		add(modeLabel);
		add(mode);
		add(sourceLabel);
		add(source);
	}

	/**
	 * Relabels the labels and the modes, the chosen one kept.
	 */
	void localize(ResourceBundle rb) {
		int i = mode.getSelectedIndex();
		mode.setModel(new DefaultComboBoxModel(new String[] { rb.getString("Trigger.Single"),
				rb.getString("Trigger.Alternate") }));
		mode.setSelectedIndex(Math.max(i, 0));
		modeLabel.setText(rb.getString("Trigger.Mode"));
		sourceLabel.setText(rb.getString("Trigger.Source"));
	}

	public int getSelectedChannel() {
		return source.getSelectedIndex();
	}
}
