package com.brinodex.uppersoft.vds.ui.layout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * The children in one row from the left, gap pixels apart, within the margins in.
 */
public class OneRowLayout extends FlowLayout {
	private Insets in = new Insets(0, 0, 0, 0);

	public OneRowLayout(int gap) {
		super(FlowLayout.LEFT, gap, 0);
	}

	public OneRowLayout(Insets in, int gap) {
		this(gap);
		this.in = in;
	}

	@Override
	public Dimension preferredLayoutSize(Container c) {
		return OneColumnLayout.grow(super.preferredLayoutSize(c), in);
	}

	@Override
	public void layoutContainer(Container c) {
		super.layoutContainer(c);
		OneColumnLayout.shift(c, in);
	}
}
