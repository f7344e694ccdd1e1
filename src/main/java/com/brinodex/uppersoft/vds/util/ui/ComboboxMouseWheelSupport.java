package com.brinodex.uppersoft.vds.util.ui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComboBox;

/**
 * The mouse wheel over the combo box steps its selection, one item a notch, within its items.
 */
public class ComboboxMouseWheelSupport implements MouseWheelListener {
	private JComboBox jcb;

	public ComboboxMouseWheelSupport(JComboBox jcb) {
		this.jcb = jcb;
		jcb.addMouseWheelListener(this);
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		int i = jcb.getSelectedIndex() + e.getWheelRotation();
		jcb.setSelectedIndex(Math.max(0, Math.min(jcb.getItemCount() - 1, i)));
	}
}
