package com.brinodex.uppersoft.ultrawave.chart;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * What one drawing pass needs: the GC, the plot area and whether samples are joined by lines.
 */
public class GraphicContext {
	public GC gc;
	public Rectangle r = new Rectangle(0, 0, 0, 0);
	public boolean linevisible;
}
