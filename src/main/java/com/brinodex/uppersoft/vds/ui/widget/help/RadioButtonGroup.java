/*
 * Takes button names, a change listener, three ints, and a selected index.
 */
package com.brinodex.uppersoft.vds.ui.widget.help;

import java.beans.PropertyChangeListener;

public class RadioButtonGroup {
	public RadioButtonGroup(String[] names, PropertyChangeListener pcl, int i, int i2, int i3) {
	}
	public void setSelected(int i) {
	}
}
