/*
 * A one-column composite holding a read-only channel combo and a label for the state. setDualCh
 * enables or disables the channel choice, and init puts the given values on the label.
 */
package com.brinodex.uppersoft.ultrawave.manipulate.scpi;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The channel choice and the state the generator reported at start.
 */
public class OtherComposite extends Composite {
	private Combo channel;
	private Label state;

	public OtherComposite(ManipulateFrame mf, Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(1, false));
		channel = new Combo(this, SWT.READ_ONLY);
		channel.setItems(new String[] { "CH1", "CH2" });
		// Preselects CH1 so the combo has a selection before the user picks one.
		channel.select(0);
		state = new Label(this, SWT.NONE);
	}

	public void setDualCh(boolean dual) {
		channel.setEnabled(dual);
	}

	public void init(String[] values) {
		// The values are joined with commas, so {"a", "b"} shows "a, b". layout() then resizes the
		// label to fit the new text.
		state.setText(String.join(", ", values));
		layout();
	}

	public void localize(ResourceBundle rb) {
		channel.setToolTipText(rb.getString("Mp1.selector"));
	}
}
