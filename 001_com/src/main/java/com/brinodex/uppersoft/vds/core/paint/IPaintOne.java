package com.brinodex.uppersoft.vds.core.paint;

import com.brinodex.uppersoft.dso.wf.WFTimeScopeContext;
import java.awt.Graphics2D;
import java.nio.IntBuffer;

public interface IPaintOne {
	void paintONE(Graphics2D arg0, int arg1, int arg2, boolean arg3, int arg4, int arg5, boolean arg6, WFTimeScopeContext arg7, IntBuffer arg8, int arg9);
	void paintRef(Graphics2D arg0, int arg1, int arg2, boolean arg3, int arg4, int arg5, boolean arg6, IntBuffer arg7, int arg8, int arg9, double arg10);
}
