package com.brinodex.uppersoft.vds.core.rt;

import java.awt.Graphics2D;
import java.nio.IntBuffer;

/**
 * Draws a live trace from its pixel rows, one for each point.
 */
public class WFDrawRTUtil {
	/** The width in pixels of the waveform area. */
	public static final int SCREEN_WIDTH = 500;
	/** The points spread evenly over the screen's width. */
	public static final int DRAW_SPREAD = 0;

	public static int getDrawModeFromLength(int len) {
		return DRAW_SPREAD;
	}

	/**
	 * Point i at xb + i * gap; joined by lines when linkline, else dots.
	 */
	public static void paintByGap(Graphics2D gd, IntBuffer ib, int xb, boolean linkline, double gap) {
		int p = ib.position(), n = ib.remaining();
		int[] xs = new int[n], ys = new int[n];
		for (int i = 0; i < n; i++) {
			xs[i] = xb + (int) Math.round(i * gap);
			ys[i] = ib.get(p + i);
			if (!linkline)
				gd.drawLine(xs[i], ys[i], xs[i], ys[i]);
		}
		if (linkline)
			gd.drawPolyline(xs, ys, n);
	}

	public static void paintDrawMode(Graphics2D gd, IntBuffer ib, int drawMode, int xb, boolean linkline) {
		paintByGap(gd, ib, xb, linkline, ib.remaining() > 1 ? (SCREEN_WIDTH - 1.0) / (ib.remaining() - 1) : 0);
	}
}
