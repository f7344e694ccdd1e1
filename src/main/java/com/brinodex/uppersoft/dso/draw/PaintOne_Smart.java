/*
 * Picks which of three drawing routines renders a waveform's or reference trace's pixel buffer:
 * the draw-mode painter, a gap-based painter, or the peak-detect painter. In both methods,
 * peak-detect types -1, 5 and 6 fall back to the draw-mode painter. Each method has its own gap
 * case, and the order of the checks decides which routine runs.
 */
package com.brinodex.uppersoft.dso.draw;

import com.brinodex.uppersoft.dso.wf.WFTimeScopeContext;
import com.brinodex.uppersoft.vds.core.paint.IPaintOne;
import com.brinodex.uppersoft.vds.core.rt.WFDrawRTUtil;
import com.brinodex.uppersoft.vds.core.wf.peak.PKDetectDrawUtil;

import java.awt.Graphics2D;
import java.nio.IntBuffer;

public class PaintOne_Smart implements IPaintOne{

	@Override
	public void paintRef(Graphics2D g2d, int drawMode, int xb, boolean linkline, int yb, int height, boolean pk_detect,
			IntBuffer pixbuf, int pk_detect_type, int statusType, double gap) {
		// For references, peak detection is checked first, so a statusType of 77 selects gap
		// painting only when pk_detect is false.
		if (pk_detect) {
			if (pk_detect_type == -1 || pk_detect_type == 5 || pk_detect_type == 6) WFDrawRTUtil.paintDrawMode(g2d, pixbuf, drawMode,
					xb, linkline);
			else PKDetectDrawUtil.paint_pkdetect(g2d, pixbuf, xb, yb, height, pk_detect_type, linkline);
		} else {
			if(statusType==77) WFDrawRTUtil.paintByGap(g2d, pixbuf, xb, linkline, gap);
			else WFDrawRTUtil.paintDrawMode(g2d, pixbuf, drawMode, xb, linkline);
		}	}

	@Override
	public void paintONE(Graphics2D g2d, int drawMode, int xb, boolean linkline, int yb, int height, boolean pkdetect,
			WFTimeScopeContext wftsc, IntBuffer pixbuf, int pk_detect_type) {
		// A null or drained buffer draws nothing. drawMode 7 is checked before peak detection, so
		// it always paints using the context's dilute gap.
		if (pixbuf == null || !pixbuf.hasRemaining()) return;
			if (drawMode == 7)
				WFDrawRTUtil.paintByGap(g2d, pixbuf, xb, linkline, wftsc.getDiluteGap());
			else if (pkdetect) {
				if (pk_detect_type == -1 || pk_detect_type == 5 || pk_detect_type == 6) WFDrawRTUtil.paintDrawMode(g2d, pixbuf, drawMode,
						xb, linkline);
				else PKDetectDrawUtil.paint_pkdetect(g2d, pixbuf, xb, yb, height, pk_detect_type, linkline);
			} else {
				// Outside peak detection, a zoomed context paints using its zoom gap instead of
				// the draw mode.
				if (wftsc.isZoom())
					WFDrawRTUtil.paintByGap(g2d, pixbuf, xb, linkline, wftsc.getZoomGap());
				else WFDrawRTUtil.paintDrawMode(g2d, pixbuf, drawMode, xb, linkline);
			}

	}

}
