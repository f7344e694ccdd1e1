package com.brinodex.uppersoft.vds.core.paint;

import com.brinodex.uppersoft.dso.wf.WFTimeScopeContext;
import java.awt.Graphics2D;
import java.nio.IntBuffer;

public interface IPaintOne {
	void paintONE(Graphics2D gd, int i, int i2, boolean b, int i3, int i4, boolean b2, WFTimeScopeContext wftsc, IntBuffer ib, int i5);
	void paintRef(Graphics2D gd, int i, int i2, boolean b, int i3, int i4, boolean b2, IntBuffer ib, int i5, int i6, double d);
}
