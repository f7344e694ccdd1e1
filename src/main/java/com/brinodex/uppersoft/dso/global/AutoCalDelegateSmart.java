/*
 * Starts automatic calibration by queuing a self-correction job unit, given the progress observer,
 * on the application's job dealer. autoCal returns once the unit is queued.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.source.comm.AutoCalDelegate;
import com.brinodex.uppersoft.dso.source.comm.SelfCorrectProgressJobUnit;
import com.brinodex.uppersoft.vds.ui.dialog.ProgressObserver;

import java.awt.Window;

public class AutoCalDelegateSmart extends AutoCalDelegate{

	public AutoCalDelegateSmart(Window wnd, ControlApps ca) {
		super(wnd, ca);
	}
	@Override
	public void autoCal(ProgressObserver po){
			ca.getJobUnitDealer().addJobUnit(new SelfCorrectProgressJobUnit(ca, po));
	}

	@Override
	public void cancel(Runnable afterCancel) {
	}
	
}
