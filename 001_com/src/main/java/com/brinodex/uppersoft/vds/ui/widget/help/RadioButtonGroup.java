package com.brinodex.uppersoft.vds.ui.widget.help;

import java.beans.PropertyChangeListener;

public class RadioButtonGroup {
	public RadioButtonGroup(String[] arg0, PropertyChangeListener arg1, int arg2, int arg3, int arg4) {
	}
	public void setSelected(int arg0) {
	}
}
