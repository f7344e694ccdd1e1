package com.brinodex.uppersoft.ultrawave.manipulate.scpi;

import com.brinodex.uppersoft.ultrawave.manipulate.tree.WaveForm;

import org.eclipse.swt.graphics.GC;

/**
 * Draws a function's shape as a line, one pixel per point.
 */
public class Drawable {
	private GC gc;
	private WaveForm wf;

	public Drawable(GC gc, WaveForm wf) {
		this.gc = gc;
		this.wf = wf;
	}

	public void draw() {
		for (int i = 1; i < wf.points.length; i++)
			gc.drawLine(i - 1, wf.points[i - 1], i, wf.points[i]);
	}
}
