package com.brinodex.uppersoft.ultrawave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.ultrawave.print.PrintService;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class PrintTest extends UltraTestCase {

	@Test
	public void savesTheChartAsPng() throws Throwable {
		final File png = new File(tmp.getRoot(), "chart.png");
		final Point[] size = new Point[1];
		runUltra(p -> {
			show(p, 0, 20000, 0, 20000, 0, 20000, 0, 20000);
			size[0] = p.getDrawingPanel().getSize();
			// the dialog adds the extension of its filter
			answerNativeDialog(new File(tmp.getRoot(), "chart").getPath(), false);
			onShell("Information", s -> s.close());
			p.getActionFactory().saveImage.run();
		});
		ImageData saved = new ImageData(png.getPath());
		assertEquals(size[0].x, saved.width);
		assertEquals(size[0].y, saved.height);
	}

	@Test
	public void previewShowsTheChartOnThePageAndPageSetupTurnsIt() throws Throwable {
		runUltra(p -> {
			show(p, 0, 20000, 0, 20000, 0, 20000, 0, 20000);
			p.getActionFactory().printPreview.run();
			Shell s = null;
			for (Shell x : display.getShells())
				if ("Print preview".equals(x.getText()))
					s = x;
			Canvas canvas = find(s, Canvas.class, null);
			flush();
			Rectangle r = canvas.getClientArea();
			Image img = new Image(display, r.width, r.height);
			GC gc = new GC(canvas);
			gc.copyArea(img, 0, 0);
			gc.dispose();
			ImageData d = img.getImageData();
			img.dispose();
			PrintService ps = p.getPrintService();
			Rectangle page = ps.getPreviewPage(r);
			int black = 0;
			for (int x = page.x + 2; x < page.x + page.width - 2; x++)
				for (int y = page.y + 2; y < page.y + page.height - 2; y++)
					if (d.getPixel(x, y) == 0)
						black++;
			assertTrue("" + black, black > 1000);
			click(s, "Close");
			Rectangle area = new Rectangle(0, 0, 500, 500);
			onShell("Page setup", x -> {
				click(x, "Landscape");
				click(x, "OK");
			});
			p.getActionFactory().pageSetup.run();
			waitFor(() -> ps.getPreviewPage(area).width > ps.getPreviewPage(area).height);
			assertTrue(ps.getPreviewPage(area).width > ps.getPreviewPage(area).height);
		});
	}

	@Test
	public void printsToGtkPrintToFile() throws Throwable {
		// GTK's Print to File, the only printer here, writes output.pdf in the working directory
		final File pdf = new File("output.pdf");
		pdf.delete();
		runUltra(p -> {
			show(p, 0, 20000, 0, 20000, 0, 20000, 0, 20000);
			answerNativeDialog("", false);
			p.getActionFactory().print.run();
		});
		byte[] b = Files.readAllBytes(pdf.toPath());
		assertTrue(b.length > 1000 && new String(b, 0, 5).equals("%PDF-"));
		// the chart spans the page's width within its margins, as the preview shows it
		File pgm = new File(pdf.getPath().replace(".pdf", ".pgm"));
		new ProcessBuilder("pdftoppm", "-r", "72", "-gray", "-singlefile", pdf.getName(), "output").inheritIO().start()
				.waitFor();
		b = Files.readAllBytes(pgm.toPath());
		pdf.delete();
		pgm.delete();
		int left = 596, right = 0, page = 596 * 842;
		for (int i = 0; i < page; i++)
			if ((b[b.length - page + i] & 255) < 250) {
				left = Math.min(left, i % 596);
				right = Math.max(right, i % 596);
			}
		assertTrue(left + " " + right, right - left > 400);
	}
}
