/*
 * Paints the waveform's pixel points in yellow, clipped to the plot rectangle, either as one
 * polyline or as 3 by 3 dots, and clears the clipping afterwards.
 */
package com.brinodex.uppersoft.ultrawave.chart;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * Draws the waveform's points within the plot area: joined by lines, or each as a dot.
 */
public class WaveFormCurveRenderer {
	public static final RGB CURVE_RGB = new RGB(255, 255, 0);

	public void draw(List<Point> points, GraphicContext gx) {
		GC gc = gx.gc;
		// The clip is one pixel wider and taller than the rectangle so points on its right and
		// bottom edges are not cut off.
		gc.setClipping(gx.r.x, gx.r.y, gx.r.width + 1, gx.r.height + 1);
		Color c = new Color(CURVE_RGB);
		gc.setForeground(c);
		gc.setBackground(c);
		if (gx.linevisible) {
			int[] xy = new int[points.size() * 2];
			for (int i = 0; i < points.size(); i++) {
				xy[2 * i] = points.get(i).x;
				xy[2 * i + 1] = points.get(i).y;
			}
			gc.drawPolyline(xy);
		} else {
			for (Point p : points)
				gc.fillRectangle(p.x - 1, p.y - 1, 3, 3);
		}
		gc.setClipping((org.eclipse.swt.graphics.Rectangle) null);
	}
}
