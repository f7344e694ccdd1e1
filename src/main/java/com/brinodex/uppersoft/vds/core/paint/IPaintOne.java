/*
 * Paints one waveform, or a reference waveform, onto a Graphics2D. Options set position, height,
 * pixel buffer, line joining and peak detection.
 */
package com.brinodex.uppersoft.vds.core.paint;

import com.brinodex.uppersoft.dso.wf.WFTimeScopeContext;
import java.awt.Graphics2D;
import java.nio.IntBuffer;

public interface IPaintOne {
	void paintONE(Graphics2D g2d, int drawMode, int xb, boolean linkline, int yb, int height, boolean pkdetect, WFTimeScopeContext wftsc, IntBuffer pixbuf, int pk_detect_type);
	void paintRef(Graphics2D g2d, int drawMode, int xb, boolean linkline, int yb, int height, boolean pk_detect, IntBuffer pixbuf, int pk_detect_type, int statusType, double gap);
}
