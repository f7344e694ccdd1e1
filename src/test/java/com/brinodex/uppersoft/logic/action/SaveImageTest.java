/*
 * Opens a capture and saves the chart through the Save image action, typing the name into its
 * native save dialog. The PNG written must have the size of the chart's main control.
 */
package com.brinodex.uppersoft.logic.action;

import static org.junit.Assert.assertEquals;

import com.brinodex.uppersoft.logic.LogicTestCase;

import java.io.File;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.junit.Test;

public class SaveImageTest extends LogicTestCase {

	@Test
	public void savesTheChartAsPng() throws Throwable {
		final File f = capture("a.bin", i -> i);
		final File png = new File(tmp.getRoot(), "chart.png");
		final Point[] size = new Point[1];
		runApp(p -> {
			p.getActionFactory().doOpenFile(f.getPath());
			// Pending events are run so that the chart is laid out before its size is read.
			flush();
			size[0] = p.getSinglePane().getMainCom().getSize();
			// the dialog adds the extension of its filter
			answerNativeDialog(new File(tmp.getRoot(), "chart").getPath(), false);
			onShell("Information", s -> s.close());
			p.getActionFactory().saveImage.run();
		});
		ImageData saved = new ImageData(png.getPath());
		assertEquals(size[0].x, saved.width);
		assertEquals(size[0].y, saved.height);
	}
}
