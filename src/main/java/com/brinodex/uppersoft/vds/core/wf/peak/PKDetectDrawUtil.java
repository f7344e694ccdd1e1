/*
 * Holds the paint call for peak-detect traces, taking a pixel buffer, origin, height and draw
 * flags.
 */
package com.brinodex.uppersoft.vds.core.wf.peak;

import java.awt.Graphics2D;
import java.nio.IntBuffer;

public class PKDetectDrawUtil {
	public static void paint_pkdetect(Graphics2D g2d, IntBuffer pixbuf, int xb, int yb, int height, int pk_detect_type, boolean linkline) {
	}
}
