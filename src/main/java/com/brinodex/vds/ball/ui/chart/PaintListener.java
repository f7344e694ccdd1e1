/*
 * Callback through which a panel hands its Graphics2D to outside painting code.
 */
package com.brinodex.vds.ball.ui.chart;

import java.awt.Graphics2D;

public interface PaintListener {
	public void paint(Graphics2D g2d);
}
