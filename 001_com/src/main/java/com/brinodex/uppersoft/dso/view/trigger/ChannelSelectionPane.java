package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.i18n.I18nProvider;

import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The trigger's channel mode (single or alternate) and its source channel; in alternate mode the
 * source is the channel whose trigger the page shows.
 */
public class ChannelSelectionPane extends JPanel {
	JComboBox mode = new JComboBox(), source = new JComboBox();

	public ChannelSelectionPane(int channels) {
		super(new GridLayout(0, 2));
		ResourceBundle rb = I18nProvider.bundle();
		mode.addItem(rb.getString("Trigger.Single"));
		mode.addItem(rb.getString("Trigger.Alternate"));
		for (int i = 0; i < channels; i++)
			source.addItem("CH" + (i + 1));
		add(new JLabel(rb.getString("Trigger.Mode")));
		add(mode);
		add(new JLabel(rb.getString("Trigger.Source")));
		add(source);
	}

	public int getSelectedChannel() {
		return source.getSelectedIndex();
	}
}
