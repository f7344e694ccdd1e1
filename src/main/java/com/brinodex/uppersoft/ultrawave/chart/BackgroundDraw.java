package com.brinodex.uppersoft.ultrawave.chart;

import com.brinodex.uppersoft.common.utils.DisposeUtil;
import com.brinodex.uppersoft.ultrawave.model.IPublicM;
import com.brinodex.uppersoft.ultrawave.pref.PropertiesItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * The chart's background: colour, frame, dotted graticule (10 by 8 divisions) and axis labels,
 * kept as an image for the screen; then it has the panel draw the curve over it.
 */
public class BackgroundDraw {
	public static final int XDIV = 10, YDIV = 8;

	private DrawingPanel dp;
	private Point size = new Point(0, 0);
	private Image bgImg;
	private RGB backgroundRGB = PropertiesItem.RGB_BLACK;
	private RGB gridRGB = new RGB(128, 128, 128);
	private boolean dottedGraticuleVisible = true;

	public BackgroundDraw(DrawingPanel dp) {
		this.dp = dp;
	}

	public void updateBound(Point size) {
		this.size = size;
		updateBgImg();
	}

	/** Draws the background anew into the image the screen shows. */
	public void updateBgImg() {
		DisposeUtil.tryDispose(bgImg);
		bgImg = null;
		if (size.x <= 0 || size.y <= 0)
			return;
		bgImg = new Image(dp.getComposite().getDisplay(), size.x, size.y);
		GC gc = new GC(bgImg);
		drawGrid(gc);
		gc.dispose();
	}

	private void drawGrid(GC gc) {
		int[] m = IPublicM.drawRec;
		Rectangle r = new Rectangle(m[0], m[1], size.x - m[0] - m[2], size.y - m[1] - m[3]);
		gc.setBackground(new Color(backgroundRGB));
		gc.fillRectangle(0, 0, size.x, size.y);
		gc.setForeground(new Color(gridRGB));
		gc.drawRectangle(r);
		if (!dottedGraticuleVisible)
			return;
		gc.setLineStyle(SWT.LINE_DOT);
		for (int i = 1; i < XDIV; i++)
			gc.drawLine(r.x + r.width * i / XDIV, r.y, r.x + r.width * i / XDIV, r.y + r.height);
		for (int i = 1; i < YDIV; i++)
			gc.drawLine(r.x, r.y + r.height * i / YDIV, r.x + r.width, r.y + r.height * i / YDIV);
		gc.setLineStyle(SWT.LINE_SOLID);
	}

	/** The background, then the curve. A printer gets the background drawn, not the image. */
	public void draw(GraphicContext gx) {
		if (bgImg != null && gx.gc.getDevice() == bgImg.getDevice())
			gx.gc.drawImage(bgImg, 0, 0);
		else
			drawGrid(gx.gc);
		dp.delegateDraw(gx.gc);
	}

	/**
	 * Sample numbers under the time axis, values left of the value axis; the values are counted
	 * from the middle of the range.
	 */
	public void drawLable(GraphicContext gx, int limitNum, int valueSpan) {
		GC gc = gx.gc;
		Rectangle r = gx.r;
		gc.setForeground(new Color(gridRGB));
		int last = dp.getWaveForm().getLimitNum() - 1;
		for (int i = 0; i <= XDIV; i++) {
			// the sample at that pixel, of the zoomed axis, counted in the real samples
			long n = (long) dp.getPoint(r.x + r.width * i / XDIV, 0).x * limitNum / Math.max(last, 1);
			String s = String.valueOf(n);
			gc.drawString(s, r.x + r.width * i / XDIV - gc.stringExtent(s).x / 2, r.y + r.height + 4, true);
		}
		for (int i = 0; i <= YDIV; i++) {
			String s = String.valueOf(valueSpan * i / YDIV - valueSpan / 2);
			Point e = gc.stringExtent(s);
			gc.drawString(s, r.x - e.x - 4, r.y + r.height - r.height * i / YDIV - e.y / 2, true);
		}
	}

	public RGB getBackgroundRGB() {
		return backgroundRGB;
	}

	public void setBackgroundRGB(RGB rgb) {
		backgroundRGB = rgb;
	}

	public RGB getGridRGB() {
		return gridRGB;
	}

	public void setGridRGB(RGB rgb) {
		gridRGB = rgb;
	}

	public boolean isDottedGraticuleVisible() {
		return dottedGraticuleVisible;
	}

	public void setDottedGraticuleVisible(boolean visible) {
		dottedGraticuleVisible = visible;
	}

	public void dispose() {
		DisposeUtil.tryDispose(bgImg);
	}
}
