package com.brinodex.uppersoft.logic.print;

import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.logic.LogicTestCase;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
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

	/** Black pixels on the previewed page. */
	private int blackOnPage(PrintService ps, Canvas canvas) {
		flush();
		Rectangle r = canvas.getClientArea();
		Image img = new Image(display, r.width, r.height);
		GC gc = new GC(canvas);
		gc.copyArea(img, 0, 0);
		gc.dispose();
		ImageData d = img.getImageData();
		img.dispose();
		Rectangle page = ps.getPreviewPage(r);
		int n = 0;
		for (int x = page.x + 2; x < page.x + page.width - 2; x++)
			for (int y = page.y + 2; y < page.y + page.height - 2; y++)
				if (d.getPixel(x, y) == 0)
					n++;
		return n;
	}

	@Test
	public void previewWithAndWithoutBackground() throws Throwable {
		runApp(p -> {
			open(p);
			PrintService ps = p.getPrintService();
			p.getActionFactory().printPreview.run();
			Shell s = preview();
			Canvas canvas = find(s, Canvas.class, null);
			int withBg = blackOnPage(ps, canvas);
			click(s, "Print background");
			int withoutBg = blackOnPage(ps, canvas);
			assertTrue(withBg + " " + withoutBg, withBg > 1000 && withoutBg < withBg / 10);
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

	@Test
	public void printsToGtkPrintToFile() throws Throwable {
		// GTK's Print to File, the only printer here, writes output.pdf in the working directory
		final File pdf = new File("output.pdf");
		pdf.delete();
		runApp(p -> {
			open(p);
			answerNativeDialog("", false);
			p.getActionFactory().print.run();
		});
		byte[] b = Files.readAllBytes(pdf.toPath());
		pdf.delete();
		assertTrue(b.length > 1000 && new String(b, 0, 5).equals("%PDF-"));
	}
}
