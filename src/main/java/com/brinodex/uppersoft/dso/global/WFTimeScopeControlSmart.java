/*
 * Holds a flag that callers set through setPk_1kpix_250. getPKType passes it, with the peak-detect
 * state and draw mode, to the machine, which must be a SmartMachine for the cast.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.machine.SmartMachine;
import com.brinodex.uppersoft.dso.model.WFTimeScopeControl;

public class WFTimeScopeControlSmart extends WFTimeScopeControl {
	private boolean pk_1kpix_250;
	public WFTimeScopeControlSmart(ControlManager cm) {
		super(cm);
	}

	public void setPk_1kpix_250(boolean pk_1kpix_250) {
		this.pk_1kpix_250 = pk_1kpix_250;
	}
	protected int getPKType(boolean pkdetect, int drawMode) {
		return ((SmartMachine) cm.getMachine()).getPKType(pkdetect, drawMode, pk_1kpix_250);
	}
	
}
