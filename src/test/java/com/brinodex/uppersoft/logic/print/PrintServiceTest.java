package com.brinodex.uppersoft.logic.print;

import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.logic.LogicTestCase;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class PrintServiceTest extends LogicTestCase {

	private File open(com.brinodex.uppersoft.logic.global.Platform p) throws Exception {
		File f = capture("a.bin", i -> i);
		p.getActionFactory().doOpenFile(f.getPath());
		flush();
		return f;
	}

	private Shell preview() {
		for (Shell s : display.getShells())
			if ("Print preview".equals(s.getText()))
				return s;
		return null;
	}

	private void backgroundOff(com.brinodex.uppersoft.logic.global.Platform p) {
		onShell("Page setup", s -> {
			click(s, "Print background");
			click(s, "OK");
		});
		p.getActionFactory().pageSetup.run();
		waitFor(() -> display.getShells().length == 1);
	}

	/**
	 * The grey levels of the previewed page, as the preview paints it on a canvas big enough to
	 * show the chart's lines a pixel wide or more.
	 */
	private int[] previewedPage(PrintService ps, Canvas canvas) {
		flush();
		canvas.setSize(1300, 1800);
		Rectangle r = canvas.getClientArea();
		Image img = new Image(display, r.width, r.height);
		Event e = new Event();
		e.gc = new GC(img);
		canvas.notifyListeners(SWT.Paint, e);
		e.gc.dispose();
		ImageData d = img.getImageData();
		img.dispose();
		Rectangle page = ps.getPreviewPage(r);
		int[] g = new int[page.width * page.height];
		for (int x = 0; x < page.width; x++)
			for (int y = 0; y < page.height; y++) {
				RGB c = d.palette.getRGB(d.getPixel(page.x + x, page.y + y));
				g[y * page.width + x] = (c.red + c.green + c.blue) / 3;
			}
		return g;
	}

	private static int black(int[] page) {
		int n = 0;
		for (int v : page)
			if (v == 0)
				n++;
		return n;
	}

	/**
	 * Trace pixels: lighter on the page with the chart's background than on the one without, where
	 * the background and the grid turn lighter and the rest stays.
	 */
	private static int traces(int[] withBg, int[] withoutBg) {
		int n = 0;
		for (int i = 0; i < withBg.length; i++)
			if (withBg[i] - withoutBg[i] > 50)
				n++;
		return n;
	}

	@Test
	public void previewWithAndWithoutBackground() throws Throwable {
		runApp(p -> {
			open(p);
			PrintService ps = p.getPrintService();
			// the first preview after the capture opened already leaves the background out
			backgroundOff(p);
			p.getActionFactory().printPreview.run();
			Shell s = preview();
			Canvas canvas = find(s, Canvas.class, null);
			int[] withoutBg = previewedPage(ps, canvas);
			click(s, "Print background");
			int[] withBg = previewedPage(ps, canvas);
			assertTrue(black(withBg) + " " + black(withoutBg), black(withBg) > 1000 && black(withoutBg) < black(withBg) / 10);
			assertTrue("traces " + traces(withBg, withoutBg), traces(withBg, withoutBg) > 100);
			click(s, "Close");
		});
	}

	@Test
	public void pageSetupTurnsThePage() throws Throwable {
		runApp(p -> {
			open(p);
			PrintService ps = p.getPrintService();
			Rectangle area = new Rectangle(0, 0, 500, 500);
			assertTrue(ps.getPreviewPage(area).height > ps.getPreviewPage(area).width);
			onShell("Page setup", s -> {
				click(s, "Landscape");
				click(s, "OK");
			});
			p.getActionFactory().pageSetup.run();
			waitFor(() -> ps.getPreviewPage(area).width > ps.getPreviewPage(area).height);
			assertTrue(ps.getPreviewPage(area).width > ps.getPreviewPage(area).height);
		});
	}

	/** The A4 page that Print makes, in grey levels at 72 dpi (596 x 842): a pixel is a point. */
	private int[] printedPage(final boolean background) throws Throwable {
		// GTK's Print to File, the only printer here, writes output.pdf in the working directory
		final File pdf = new File("output.pdf"), pgm = new File(tmp.getRoot(), "page.pgm");
		pdf.delete();
		runApp(p -> {
			open(p);
			if (!background)
				backgroundOff(p);
			answerNativeDialog("", false);
			p.getActionFactory().print.run();
		});
		byte[] b = Files.readAllBytes(pdf.toPath());
		assertTrue(b.length > 1000 && new String(b, 0, 5).equals("%PDF-"));
		new ProcessBuilder("pdftoppm", "-r", "72", "-gray", "-singlefile", pdf.getPath(), pgm.getPath().replace(".pgm", ""))
				.inheritIO().start().waitFor();
		pdf.delete();
		b = Files.readAllBytes(pgm.toPath());
		int[] g = new int[596 * 842];
		for (int i = 0; i < g.length; i++)
			g[i] = b[b.length - g.length + i] & 255;
		return g;
	}

	@Test
	public void printsToGtkPrintToFile() throws Throwable {
		int[] withBg = printedPage(true), withoutBg = printedPage(false);
		// the chart fills the width within the inch of margin, as the preview shows it
		int left = 596, right = 0;
		for (int i = 0; i < withBg.length; i++)
			if (withBg[i] < 250) {
				left = Math.min(left, i % 596);
				right = Math.max(right, i % 596);
			}
		assertTrue(left + " " + right, Math.abs(left - 72) <= 6 && Math.abs(right - left + 1 - (595 - 144)) <= 3);
		assertTrue("traces " + traces(withBg, withoutBg), traces(withBg, withoutBg) > 100);
	}
}
