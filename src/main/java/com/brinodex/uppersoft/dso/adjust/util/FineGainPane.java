/*
 * Keeps the branch labels and builds a radio-button group whose listener selects the button at the
 * integer index carried by each property change event, ignoring events while listening is false.
 */
package com.brinodex.uppersoft.dso.adjust.util;

import com.brinodex.uppersoft.vds.ui.widget.help.RadioButtonGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * 成对微调
 */

class FineGainPane extends JPanel {

	private boolean listening = true;
	private RadioButtonGroup rbg;
	private String[] branches;

	public FineGainPane(String[] branches) {
		this.branches = branches;

		PropertyChangeListener pcl = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (!listening)
					return;
				// The new value must be an Integer: another type throws ClassCastException and
				// null fails on unboxing.
				int i = (Integer) evt.getNewValue();
				rbg.setSelected(i);
			}

		};

		rbg = new RadioButtonGroup(branches, pcl, 0, 62, 30);

	}
}
