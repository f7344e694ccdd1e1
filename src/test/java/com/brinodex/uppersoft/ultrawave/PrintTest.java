/*
 * Checks the chart's image export and printing. Save as PNG must give an image the size of the
 * drawing panel, and the preview canvas must draw the chart inside the page rectangle that
 * PrintService computes. Page setup's Landscape must turn that rectangle. A real print to a PDF
 * file must place the curve across the same share of the page width as the preview does. For the
 * print check, pdftoppm renders the PDF to a PPM and curve finds the yellow curve's horizontal
 * extent in both images.
 */
package com.brinodex.uppersoft.ultrawave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.ultrawave.print.PrintService;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class PrintTest extends UltraTestCase {

	@Test
	public void savesTheChartAsPng() throws Throwable {
		final File png = new File(tmp.getRoot(), "chart.png");
		final Point[] size = new Point[1];
		runUltra(p -> {
			show(p, 0, 20000, 0, 20000, 0, 20000, 0, 20000);
			// Panel size taken before saving; the PNG's width and height must match it.
			size[0] = p.getDrawingPanel().getSize();
			// the dialog adds the extension of its filter
			answerNativeDialog(new File(tmp.getRoot(), "chart").getPath(), false);
			// Closes the Information box that follows the save.
			onShell("Information", s -> s.close());
			p.getActionFactory().saveImage.run();
		});
		ImageData saved = new ImageData(png.getPath());
		assertEquals(size[0].x, saved.width);
		assertEquals(size[0].y, saved.height);
	}

	/**
	 * Returns the open shell titled Print preview, or null when none is open.
	 */
	private Shell previewShell() {
		for (Shell x : display.getShells())
			if ("Print preview".equals(x.getText()))
				return x;
		return null;
	}

	@Test
	public void previewShowsTheChartOnThePageAndPageSetupTurnsIt() throws Throwable {
		runUltra(p -> {
			show(p, 0, 20000, 0, 20000, 0, 20000, 0, 20000);
			p.getActionFactory().printPreview.run();
			Shell s = previewShell();
			Canvas canvas = find(s, Canvas.class, null);
			// Lets the canvas paint before its pixels are copied from the screen.
			flush();
			Rectangle r = canvas.getClientArea();
			Image img = new Image(display, r.width, r.height);
			GC gc = new GC(canvas);
			gc.copyArea(img, 0, 0);
			gc.dispose();
			ImageData d = img.getImageData();
			img.dispose();
			PrintService ps = p.getPrintService();
			// The page rectangle for a canvas of that client area, the same one the preview draws
			// into.
			Rectangle page = ps.getPreviewPage(r);
			int black = 0;
			// Stays 2 pixels inside the page edges, so the page outline is not counted among the
			// pixels of value 0.
			for (int x = page.x + 2; x < page.x + page.width - 2; x++)
				for (int y = page.y + 2; y < page.y + page.height - 2; y++)
					if (d.getPixel(x, y) == 0)
						black++;
			assertTrue("" + black, black > 1000);
			click(s, "Close");
			// A fixed 500x500 area, so the page shape compares the same in both orientations.
			Rectangle area = new Rectangle(0, 0, 500, 500);
			onShell("Page setup", x -> {
				click(x, "Landscape");
				click(x, "OK");
			});
			p.getActionFactory().pageSetup.run();
			// Page setup takes effect after the dialog closes, so waitFor polls until the page is
			// wider than tall.
			waitFor(() -> ps.getPreviewPage(area).width > ps.getPreviewPage(area).height);
			assertTrue(ps.getPreviewPage(area).width > ps.getPreviewPage(area).height);
		});
	}

	/**
	 * The leftmost and rightmost columns of the curve's yellow, also where it is blended, on a page
	 * of the given width (colours packed as 0xRRGGBB), as shares of its width.
	 */
	private static double[] curve(int[] rgb, int width) {
		// left starts past the last column and right before the first, so with no yellow pixel the
		// result is 1.0 and -1/width.
		int left = width, right = -1;
		for (int i = 0; i < rgb.length; i++)
			if ((rgb[i] >> 16 & 255) > 100 && (rgb[i] >> 8 & 255) > 100 && (rgb[i] & 255) < (rgb[i] >> 16 & 255) - 80) {
				// i % width is the column of the row-major index.
				left = Math.min(left, i % width);
				right = Math.max(right, i % width);
			}
		return new double[] { left / (double) width, right / (double) width };
	}

	/**
	 * Prints 100 samples in the orientation and with the background or without, and checks that
	 * the printed curve spans the same share of the page as in the preview.
	 */
	private void printsAsPreviewed(final boolean landscape, final boolean background) throws Throwable {
		// GTK's Print to File, the only printer here, writes output.pdf in the working directory
		final File pdf = new File("output.pdf"), ppm = new File(tmp.getRoot(), "page.ppm");
		// Old output is deleted first, so a failed print cannot pass on a stale file.
		pdf.delete();
		final double[][] preview = new double[1][];
		runUltra(p -> {
			int[] adc = new int[100];
			// Samples alternate 0 and 20000, so the curve runs across the whole page width.
			for (int i = 1; i < adc.length; i += 2)
				adc[i] = 20000;
			show(p, adc);
			PrintService ps = p.getPrintService();
			onShell("Page setup", s -> {
				if (landscape)
					click(s, "Landscape");
				// Print background is a toggle that starts on, so one click turns the background
				// off.
				if (!background)
					click(s, "Print background");
				click(s, "OK");
			});
			p.getActionFactory().pageSetup.run();
			// Waits until only the main shell is left, so Page setup has closed before the preview
			// opens.
			waitFor(() -> display.getShells().length == 1);
			p.getActionFactory().printPreview.run();
			Shell s = previewShell();
			Canvas canvas = find(s, Canvas.class, null);
			flush();
			// The canvas is sized to 1300x1800 and painted into an offscreen image through a Paint
			// event, so the result does not depend on the screen.
			canvas.setSize(1300, 1800);
			Image img = new Image(display, 1300, 1800);
			Event e = new Event();
			e.gc = new GC(img);
			canvas.notifyListeners(SWT.Paint, e);
			e.gc.dispose();
			ImageData d = img.getImageData();
			img.dispose();
			Rectangle page = ps.getPreviewPage(canvas.getClientArea());
			assertEquals(landscape, page.width > page.height);
			int[] rgb = new int[page.width * page.height];
			for (int i = 0; i < rgb.length; i++) {
				// Each page pixel becomes 0xRRGGBB through the image's palette, row by row inside
				// the page rectangle.
				RGB c = d.palette.getRGB(d.getPixel(page.x + i % page.width, page.y + i / page.width));
				rgb[i] = c.red << 16 | c.green << 8 | c.blue;
			}
			preview[0] = curve(rgb, page.width);
			click(s, "Close");
			answerNativeDialog("", false);
			p.getActionFactory().print.run();
		});
		byte[] b = Files.readAllBytes(pdf.toPath());
		assertTrue(b.length > 1000 && new String(b, 0, 5).equals("%PDF-"));
		// Renders the single page at 144 dpi; with -singlefile, pdftoppm appends .ppm itself, so
		// the suffix is stripped from the name passed in.
		new ProcessBuilder("pdftoppm", "-r", "144", "-singlefile", pdf.getPath(), ppm.getPath().replace(".ppm", ""))
				.inheritIO().start().waitFor();
		pdf.delete();
		b = Files.readAllBytes(ppm.toPath());
		// P6, width, height, 255, then three bytes a pixel
		String[] head = new String(b, 0, 20, "ASCII").split("\\s+");
		int w = Integer.parseInt(head[1]), h = Integer.parseInt(head[2]);
		assertEquals(landscape, w > h);
		int[] rgb = new int[w * h];
		// The pixels are the last 3*w*h bytes, so the offset is found from the end and the header
		// length need not be parsed.
		for (int i = 0, o = b.length - 3 * rgb.length; i < rgb.length; i++, o += 3)
			rgb[i] = (b[o] & 255) << 16 | (b[o + 1] & 255) << 8 | b[o + 2] & 255;
		double[] printed = curve(rgb, w);
		String shares = preview[0][0] + " " + preview[0][1] + ", printed " + printed[0] + " " + printed[1];
		// The preview curve must cover over half the page width, so two missing curves cannot
		// match.
		assertTrue(shares, preview[0][1] - preview[0][0] > 0.5);
		// Left and right edges must agree within 1% of the width.
		assertEquals(shares, preview[0][0], printed[0], 0.01);
		assertEquals(shares, preview[0][1], printed[1], 0.01);
	}

	@Test
	public void printsToGtkPrintToFileAsPreviewed() throws Throwable {
		// Portrait with background first, then landscape without it.
		printsAsPreviewed(false, true);
		printsAsPreviewed(true, false);
	}
}
