package com.brinodex.uppersoft.vds.core.rt;

import java.awt.Graphics2D;
import java.nio.IntBuffer;

public class WFDrawRTUtil {
	public static int getDrawModeFromLength(int i) {
		return 0;
	}
	public static void paintByGap(Graphics2D gd, IntBuffer ib, int i, boolean b, double d) {
	}
	public static void paintDrawMode(Graphics2D gd, IntBuffer ib, int i, int i2, boolean b) {
	}
}
