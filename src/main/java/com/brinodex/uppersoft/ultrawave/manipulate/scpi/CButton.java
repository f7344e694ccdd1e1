package com.brinodex.uppersoft.ultrawave.manipulate.scpi;

import com.brinodex.uppersoft.ultrawave.manipulate.tree.Node;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A function button of the generator window, carrying its node of the parameter tree.
 */
public class CButton extends Button {
	private Node node;

	public CButton(Composite parent, int style, Node node) {
		super(parent, style);
		this.node = node;
	}

	public Node get() {
		return node;
	}

	/** The command that selects the button's function. */
	public String getcmd() {
		return "FUNCtion " + node.getName().toUpperCase();
	}

	@Override
	protected void checkSubclass() {
	}
}
