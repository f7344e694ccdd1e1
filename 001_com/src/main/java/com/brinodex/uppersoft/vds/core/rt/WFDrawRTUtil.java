package com.brinodex.uppersoft.vds.core.rt;

import java.awt.Graphics2D;
import java.nio.IntBuffer;

public class WFDrawRTUtil {
	public static int getDrawModeFromLength(int arg0) {
		return 0;
	}
	public static void paintByGap(Graphics2D arg0, IntBuffer arg1, int arg2, boolean arg3, double arg4) {
	}
	public static void paintDrawMode(Graphics2D arg0, IntBuffer arg1, int arg2, int arg3, boolean arg4) {
	}
}
