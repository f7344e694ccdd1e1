package com.brinodex.uppersoft.ultrawave.chart;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;

/**
 * Marks the sample under the mouse: a small square on the curve with the sample's number and
 * value.
 */
public class MarkDraw {
	/** How near, in pixels, the mouse must be to a sample to mark it. */
	public static final int NEAR = 4;

	private DrawingPanel dp;
	private Point size = new Point(0, 0);
	/** The marked sample, in pixels, with its number and value; null when none is marked. */
	private Point mark, sample;

	public MarkDraw(DrawingPanel dp) {
		this.dp = dp;
	}

	public void updateBound(Point size) {
		this.size = size;
	}

	/** Marks the sample near the mouse, if any; true when one is marked. */
	public boolean isMarksSelected(Point p) {
		Point old = mark;
		mark = null;
		if (dp.getWaveForm() != null && dp.getWaveForm().getNum() > 0 && !dp.isPointOut(p.x, p.y)) {
			Point at = dp.getPoint(p.x);
			if (Math.abs(at.y - p.y) <= NEAR) {
				mark = at;
				sample = dp.getPoint(at.x, at.y);
			}
		}
		if (mark != null ? !mark.equals(old) : old != null)
			dp.getComposite().redraw();
		return mark != null;
	}

	public void draw(GraphicContext gx) {
		if (mark == null || mark.x > size.x)
			return;
		gx.gc.setForeground(new Color(255, 255, 255));
		gx.gc.drawRectangle(mark.x - 3, mark.y - 3, 6, 6);
		gx.gc.drawString(sample.x + ", " + sample.y, mark.x + 6, mark.y - 18, true);
	}

	public void dispose() {
		mark = null;
	}
}
