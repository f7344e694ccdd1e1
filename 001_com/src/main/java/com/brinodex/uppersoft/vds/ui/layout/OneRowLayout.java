package com.brinodex.uppersoft.vds.ui.layout;

import java.awt.FlowLayout;

/**
 * The children in one row from the left, gap pixels apart.
 */
public class OneRowLayout extends FlowLayout {
	public OneRowLayout(int gap) {
		super(FlowLayout.LEFT, gap, 0);
	}
}
