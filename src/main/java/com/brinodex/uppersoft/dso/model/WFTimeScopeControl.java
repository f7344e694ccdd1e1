package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.dso.global.ControlManager;

/**
 * How the samples of a frame spread over the screen's pixels.
 */
public class WFTimeScopeControl {
	protected ControlManager cm;

	public WFTimeScopeControl(ControlManager cm) {
		this.cm = cm;
	}

	/**
	 * The peak-detect drawing for a draw mode; -1 for none.
	 */
	protected int getPKType(boolean pkdetect, int drawMode) {
		return -1;
	}
}
