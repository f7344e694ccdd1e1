package com.brinodex.uppersoft.vds.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * The children in one row from the left, gap pixels apart, within the margins in. The row never
 * wraps: where it has less room, in its own width or in the line of a FlowLayout that holds it,
 * the gaps shrink.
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
		Dimension d = OneColumnLayout.grow(super.preferredLayoutSize(c), in);
		int room = room(c);
		if (room < d.width && room >= width(c, 0))
			d.width = room;
		return d;
	}

	@Override
	public void layoutContainer(Container c) {
		int gap = getHgap();
		while (getHgap() > 0 && width(c, getHgap()) > c.getWidth())
			setHgap(getHgap() - 1);
		super.layoutContainer(c);
		setHgap(gap);
		OneColumnLayout.shift(c, in);
	}

	/**
	 * The width of the children in a row, gap pixels apart and at the ends, with the margins.
	 */
	private int width(Container c, int gap) {
		Insets i = c.getInsets();
		int w = i.left + i.right + in.left + in.right + gap;
		for (Component k : c.getComponents())
			if (k.isVisible())
				w += k.getPreferredSize().width + gap;
		return w;
	}

	/**
	 * The width left to c in the line of its parent's FlowLayout where the children before it
	 * stand, its margin kept; none to fit when c starts a line or its parent lays out otherwise.
	 */
	private static int room(Container c) {
		Container p = c.getParent();
		if (p == null || !(p.getLayout() instanceof FlowLayout) || p.getWidth() == 0)
			return Integer.MAX_VALUE;
		FlowLayout f = (FlowLayout) p.getLayout();
		Insets i = p.getInsets();
		int max = p.getWidth() - i.left - i.right - 2 * f.getHgap(), x = 0;
		for (Component k : p.getComponents()) {
			if (k == c)
				break;
			if (k.isVisible()) {
				int w = k.getPreferredSize().width;
				x = x > 0 && x + w <= max ? x + f.getHgap() + w : w;
			}
		}
		return x == 0 ? Integer.MAX_VALUE : max - x - f.getHgap();
	}
}
