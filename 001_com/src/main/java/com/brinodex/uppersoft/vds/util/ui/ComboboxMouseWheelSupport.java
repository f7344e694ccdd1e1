package com.brinodex.uppersoft.vds.util.ui;

import javax.swing.JComboBox;

public class ComboboxMouseWheelSupport {
	public ComboboxMouseWheelSupport(JComboBox jcb) {
	}
}
