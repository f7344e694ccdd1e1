package com.brinodex.uppersoft.ultrawave.print;

import com.brinodex.uppersoft.logic.print.DrawJob;
import com.brinodex.uppersoft.ultrawave.chart.DrawingPanel;
import com.brinodex.uppersoft.ultrawave.global.Platform;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Transform;

/**
 * The logic analyser's print, preview and page setup, on the waveform chart: the chart is drawn
 * for the page by the drawing panel itself, on white unless the background is chosen.
 */
public class PrintService extends com.brinodex.uppersoft.logic.print.PrintService {

	@Override
	protected DrawJob takeSnapshot() {
		final DrawingPanel dp = Platform.getPlatform().getDrawingPanel();
		drawJob = new DrawJob(dp.getSize()) {
			@Override
			public void drawSelf(GC gc, Transform transform) {
				// on an image first: the curve's clip, set on a printer's GC, misses its transform
				Image img = new Image(dp.getComposite().getDisplay(), size.x, size.y);
				GC igc = new GC(img);
				if (background == DrawJob.BGPrint)
					dp.drawingPaint(igc);
				else
					dp.drawingPrint(igc);
				igc.dispose();
				gc.drawImage(img, 0, 0);
				img.dispose();
			}
		};
		return drawJob;
	}
}
