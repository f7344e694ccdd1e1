/*
 * Checks the chart panel's drawing and mouse handling: line and point views, colour choice from
 * the menus and by double-click, grid line toggling, and zoom about a clicked point. curve paints
 * the panel offscreen through drawingPaint and marks pixels that have exactly the colour
 * WaveFormCurveRenderer.CURVE_RGB. click sends mouse events straight to the panel's composite, and
 * getPiexl gives the pixel of a sample.
 */
package com.brinodex.uppersoft.ultrawave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.ultrawave.chart.BackgroundDraw;
import com.brinodex.uppersoft.ultrawave.chart.DrawingPanel;
import com.brinodex.uppersoft.ultrawave.chart.WaveFormCurveRenderer;
import com.brinodex.uppersoft.ultrawave.global.Platform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class ViewTest extends UltraTestCase {

	/** The chart as it is painted: true where it has the curve's colour. */
	private boolean[][] curve(DrawingPanel dp) {
		Point size = dp.getSize();
		// An offscreen image the size of the panel, so painting does not depend on the screen.
		Image img = new Image(display, size.x, size.y);
		GC gc = new GC(img);
		dp.drawingPaint(gc);
		gc.dispose();
		ImageData d = img.getImageData();
		img.dispose();
		boolean[][] c = new boolean[size.x][size.y];
		for (int x = 0; x < size.x; x++)
			for (int y = 0; y < size.y; y++)
				c[x][y] = d.palette.getRGB(d.getPixel(x, y)).equals(WaveFormCurveRenderer.CURVE_RGB);
		return c;
	}

	private static int count(boolean[][] c) {
		int n = 0;
		for (boolean[] column : c)
			for (boolean b : column)
				if (b)
					n++;
		return n;
	}

	/**
	 * button 1 is the left button; x and y are in the composite's coordinates.
	 */
	private void click(DrawingPanel dp, int type, Point px) {
		Event e = new Event();
		e.x = px.x;
		e.y = px.y;
		e.button = 1;
		dp.getComposite().notifyListeners(type, e);
	}

	/** Answers GTK's colour chooser with its Select button, which gives black. */
	private void selectColor(Platform p, Runnable open) {
		// Timers are queued before open.run, which blocks in the colour dialog. After 1.5 s, Alt+S
		// presses Select, and 5 s later Escape closes anything still open.
		display.timerExec(1500, () -> {
			post(SWT.KeyDown, SWT.ALT, '\0');
			post(SWT.KeyDown, 0, 's');
			post(SWT.KeyUp, 0, 's');
			post(SWT.KeyUp, SWT.ALT, '\0');
			display.timerExec(5000, () -> {
				post(SWT.KeyDown, SWT.ESC, (char) 27);
				post(SWT.KeyUp, SWT.ESC, (char) 27);
			});
		});
		open.run();
	}

	@Test
	public void lineAndPointView() throws Throwable {
		runUltra(p -> {
			DrawingPanel dp = p.getDrawingPanel();
			int[] adc = new int[100];
			// Samples alternate 0 and 20000, so every step is a full-height jump.
			for (int i = 1; i < adc.length; i += 2)
				adc[i] = 20000;
			show(p, adc);
			boolean[][] line = curve(dp);
			// a sample wider than a pixel holds its level up to the next one
			Point a = dp.getPiexl(10), b = dp.getPiexl(11);
			// More than 3 pixels lie between samples 10 and 11, and the curve colour sits halfway
			// along at sample 10's height, so the level is held, not sloped.
			assertTrue(b.x - a.x > 3 && line[(a.x + b.x) / 2][a.y]);
			p.getActionFactory().dataPoint.run();
			boolean[][] points = curve(dp);
			int n = count(points);
			// The points must show and must use under a quarter of the line view's pixels.
			assertTrue(count(line) + " " + n, n > 0 && n * 4 < count(line));
			// one dot a sample, at its value, and nothing else
			for (int i = 0; i < adc.length; i++) {
				Point at = dp.getPiexl(i);
				assertTrue("sample " + i, points[at.x][at.y]);
				// Clears the 3x3 block around each sample, with y kept at 0 or more for samples at
				// the top.
				for (int x = at.x - 1; x <= at.x + 1; x++)
					for (int y = Math.max(0, at.y - 1); y <= at.y + 1; y++)
						points[x][y] = false;
			}
			// Any pixel left is a dot that belongs to no sample.
			assertEquals(0, count(points));
		});
	}

	@Test
	public void coloursFromMenuAndDoubleClickAndGridLines() throws Throwable {
		runUltra(p -> {
			DrawingPanel dp = p.getDrawingPanel();
			BackgroundDraw bd = dp.getBackgroundDraw();
			RGB white = new RGB(255, 255, 255), black = new RGB(0, 0, 0);
			// Both start white, so black can only come from the dialog.
			bd.setBackgroundRGB(white);
			bd.setGridRGB(white);
			selectColor(p, () -> p.getActionFactory().gridColor.run());
			assertEquals(black, bd.getGridRGB());
			selectColor(p, () -> p.getActionFactory().bgColor.run());
			assertEquals(black, bd.getBackgroundRGB());
			bd.setBackgroundRGB(white);
			// A double-click on the chart opens the background colour dialog.
			selectColor(p, () -> click(dp, SWT.MouseDoubleClick, new Point(100, 100)));
			assertEquals(black, bd.getBackgroundRGB());
			// Each run toggles the dotted graticule, first off and then back on.
			p.getActionFactory().gridLines.run();
			assertFalse(bd.isDottedGraticuleVisible());
			p.getActionFactory().gridLines.run();
			assertTrue(bd.isDottedGraticuleVisible());
		});
	}

	@Test
	public void zoomsInAndOutAroundTheClick() throws Throwable {
		runUltra(p -> {
			DrawingPanel dp = p.getDrawingPanel();
			// 101 samples of 0, so indices run from 0 to 100.
			show(p, new int[101]);
			Point at = dp.getPiexl(30, 0), first = dp.getPiexl(0, 0);
			int width = dp.getPiexl(100, 0).x - first.x;
			// zoomIn arms a zoom that the following MouseUp applies at the click.
			p.getActionFactory().zoomIn.run();
			click(dp, SWT.MouseUp, at);
			// The span of samples 0..100 doubles within 2 pixels, and sample 30 stays under the
			// click.
			assertEquals(2 * width, dp.getPiexl(100, 0).x - dp.getPiexl(0, 0).x, 2);
			assertEquals(at.x, dp.getPiexl(30, 0).x, 2);
			p.getActionFactory().zoomOut.run();
			click(dp, SWT.MouseUp, at);
			assertEquals(first.x, dp.getPiexl(0, 0).x);
		});
	}
}
