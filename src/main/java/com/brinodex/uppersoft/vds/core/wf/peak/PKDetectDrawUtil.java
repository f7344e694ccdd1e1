package com.brinodex.uppersoft.vds.core.wf.peak;

import java.awt.Graphics2D;
import java.nio.IntBuffer;

public class PKDetectDrawUtil {
	public static void paint_pkdetect(Graphics2D gd, IntBuffer ib, int i, int i2, int i3, int i4, boolean b) {
	}
}
