package com.brinodex.vds.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.wf.WaveForm;

import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

public class LiveTest extends VdsTestCase {
	/**
	 * Channel k reads the k-th entry as its expected frequency in hertz.
	 */
	static final String FREQS = "1250,2250,3250,4250";

	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
		System.clearProperty("usbstub.model");
		System.clearProperty("usbstub.freq");
		System.clearProperty("usbstub.amp");
	}

	/** The screen as the main window draws it now. */
	static BufferedImage screen(MainWindow mw) {
		java.awt.Container cp = mw.getFrame().getContentPane();
		// The content pane must already be laid out, because a zero width or height makes the
		// BufferedImage constructor throw.
		BufferedImage img = new BufferedImage(cp.getWidth(), cp.getHeight(), BufferedImage.TYPE_INT_RGB);
		cp.paint(img.getGraphics());
		return img;
	}

	/**
	 * Reads channel chl's trace off the screen: { volts peak, hertz } at 1 ms and 200 mV a
	 * division (50 pixels), zero at pos0 pixels up from the middle; null when it is not drawn.
	 */
	static double[] measure(BufferedImage img, int chl, int pos0) {
		// The plot is 400 pixels tall from MARGIN, so its middle is MARGIN + 200, and moving up
		// pos0 pixels lowers y; pos0 150 gives y0 = MARGIN + 50.
		int rgb = WaveForm.COLORS[chl].getRGB(), y0 = MainWindow.MARGIN + 200 - pos0;
		int top = Integer.MAX_VALUE, bottom = -1, rising = 0, side = 0;
		for (int x = MainWindow.MARGIN; x < MainWindow.MARGIN + 500; x++) {
			int sum = 0, n = 0;
			for (int y = MainWindow.MARGIN; y <= MainWindow.MARGIN + 400; y++) {
				if (img.getRGB(x, y) == rgb) {
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
					sum += y;
					n++;
				}
			}
			// A positive sign means the column's mean row lies above the zero line. A column with
			// none of the color keeps the previous side, and a mean exactly on the line gives 0,
			// which never replaces side.
			int s = n == 0 ? side : Integer.signum(y0 * n - sum);
			// Ten divisions at 1 ms make a 10 ms window, so rising / 0.01 is hertz: 12 rising
			// crossings read as 1200 Hz.
			if (side < 0 && s > 0)
				rising++;
			if (s != 0)
				side = s;
		}
		// The span from top to bottom pixel is peak to peak: 80 px is 1.6 divisions, or 0.32 V, so
		// the peak is 0.16 V. bottom stays -1 only when no pixel had the color.
		return bottom < 0 ? null : new double[] { (bottom - top) / 50.0 * 0.2 / 2, rising / 0.01 };
	}

	@Test
	public void eachEnabledChannelFollowsTheSignalOnTheTwoAndFourChannelModels() throws Throwable {
		System.setProperty("usbstub.instrument", "vds");
		System.setProperty("usbstub.freq", FREQS);
		System.setProperty("usbstub.amp", "0.16,0.12");
		final String[] models = { "VDS3102", "VDS2064" };
		for (final String model : models) {
			System.setProperty("usbstub.model", model);
			// Each channel gets a different zero height so the traces do not overlap, and the same
			// pos0 values go to measure below.
			writePref("productParam", model + "ONE", "CH1.pos0", "150", "CH2.pos0", "50", "CH3.pos0", "-50",
					"CH3.on", "false", "CH4.pos0", "-150");
			runApp("Ready", new Steps() {
				public void run(MainWindow mw) throws Exception {
					WaveForm[] wfs = Platform.getDataHouse().getWaveFormManager().getWaveForms();
					// Waits up to about a second so the last channel has data before the screen is
					// painted.
					for (int i = 0; i < 100 && wfs[wfs.length - 1].getADC_Buffer() == null; i++)
						Thread.sleep(10);
					BufferedImage img = screen(mw);
					int[] pos0 = { 150, 50, -50, -150 };
					for (int k = 0; k < wfs.length; k++) {
						double[] m = measure(img, k, pos0[k]);
						if (k == 2) {
							assertNull(m);
							continue;
						}
						assertEquals(model + " CH" + (k + 1), k == 0 ? 0.16 : 0.12, m[0], 0.01);
						// 100 Hz is about one crossing in the 10 ms window.
						assertEquals(model + " CH" + (k + 1), Double.parseDouble(FREQS.split(",")[k]), m[1], 100);
					}
				}
			});
		}
	}
}
