/*
 * A time scope with no zoom and no gaps, handed to the painter.
 */
package com.brinodex.uppersoft.dso.wf;

public class WFTimeScopeContext {
	public boolean isZoom() {
		return false;
	}
	public double getDiluteGap() {
		return 0;
	}
	public double getZoomGap() {
		return 0;
	}
}
