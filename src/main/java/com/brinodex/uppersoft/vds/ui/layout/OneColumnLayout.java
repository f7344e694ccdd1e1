package com.brinodex.uppersoft.vds.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * The children in one column, each as wide as the container, gap pixels apart within the
 * margins in.
 */
public class OneColumnLayout extends GridLayout {
	private Insets in = new Insets(0, 0, 0, 0);

	public OneColumnLayout() {
		super(0, 1);
	}

	public OneColumnLayout(Insets in, int gap) {
		super(0, 1, 0, gap);
		this.in = in;
	}

	@Override
	public Dimension preferredLayoutSize(Container c) {
		return grow(super.preferredLayoutSize(c), in);
	}

	@Override
	public void layoutContainer(Container c) {
		super.layoutContainer(c);
		shift(c, in);
	}

	static Dimension grow(Dimension d, Insets in) {
		d.width += in.left + in.right;
		d.height += in.top + in.bottom;
		return d;
	}

	/**
	 * Moves the children by the margins and keeps them within the container.
	 */
	static void shift(Container c, Insets in) {
		for (Component k : c.getComponents()) {
			int w = Math.min(k.getWidth(), c.getWidth() - in.left - in.right - k.getX());
			int h = Math.min(k.getHeight(), c.getHeight() - in.top - in.bottom - k.getY());
			k.setBounds(k.getX() + in.left, k.getY() + in.top, Math.max(0, w), Math.max(0, h));
		}
	}
}
