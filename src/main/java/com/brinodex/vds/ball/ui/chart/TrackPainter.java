/*
 * Draws a list of points as line charts around a horizontal midline: the X values in red, then the
 * Y values in blue, each point 5 pixels to the right of the one before. Values are negated so that
 * positive values plot upward. getCapacity tells how many points fit in a given width once both
 * margins are taken off.
 */
package com.brinodex.vds.ball.ui.chart;

import com.brinodex.uppersoft.vds.data.Point;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.List;

public class TrackPainter {

	public static final int G_Gap = 5;// horizontal step between points
	
	public static final int G_BLANK = G_Gap;
	
	public static final Color co_x = Color.RED, co_y = Color.BLUE;
	public int getCapacity(int pixs){
		// For example, 400 pixels gives (400 - 10) / 5 = 78 points.
		return (pixs-(G_BLANK<<1))/G_Gap;
	}

	private void paintBufX(Graphics2D g2d, Iterator<Point> it) {
		// The first segment starts at (5, -1), one pixel above the midline, because there is no
		// earlier point to join.
		int prevY = -1;
		int x = G_BLANK;
		while(it.hasNext()){
			Point p = it.next();
			// Screen y grows downward, so negating makes positive values go up.
			int y = -p.x;
			if(x == 0){
				g2d.drawLine(x, prevY, x, y);
			}else
				g2d.drawLine(x, prevY, x+G_Gap, y);
			x+=G_Gap;
			prevY = y;
		}
		
	}

	private void paintBufY(Graphics2D g2d, Iterator<Point> it) {
		int prevY = -1;
		int x = G_BLANK;
		while(it.hasNext()){
			Point p = it.next();
			int y = -p.y;
			if(x == 0){
				g2d.drawLine(x, prevY, x, y);
			}else
				g2d.drawLine(x, prevY, x+G_Gap, y);
			prevY = y;
			x+=G_Gap;
		}
	}
	
	public void paintPane(Graphics2D g2d,Component c, List<Point> buf){
		int hh = c.getHeight()>>1;
		// The translation stays on this Graphics for the rest of the call, and both axis passes
		// walk the same list from its start.
		g2d.translate(0, hh);
		g2d.setColor(Color.LIGHT_GRAY);
		g2d.drawLine(G_BLANK, 0, c.getWidth()-(G_BLANK<<1), 0);
		g2d.setColor(co_x);
		paintBufX(g2d,buf.iterator());
		g2d.setColor(co_y);
		paintBufY(g2d,buf.iterator());
	}
}
