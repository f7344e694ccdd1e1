package com.brinodex.uppersoft.vds.core.wf.peak;

import java.awt.Graphics2D;
import java.nio.IntBuffer;

public class PKDetectDrawUtil {
	public static void paint_pkdetect(Graphics2D arg0, IntBuffer arg1, int arg2, int arg3, int arg4, int arg5, boolean arg6) {
	}
}
