package com.brinodex.uppersoft.dso.view;

import com.brinodex.uppersoft.dso.global.ControlApps;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.source.comm.ext.CoroperateFunctions;

/**
 * The run controls of the main window: autoset, single sweep, run and stop.
 */
public class TitlePane {
	/** Sweep modes: auto, normal, once. */
	public static final int SWEEP_ONCE = 2;

	private ControlManager cm;

	public TitlePane(ControlManager cm) {
		this.cm = cm;
	}

	public void doAutoset() {
		new CoroperateFunctions().autosetThen((Submitor) SubmitorFactory.reInit(), null);
	}

	public void askSweepOnce() {
		((Submitor) SubmitorFactory.getSubmitable()).apply_trgSweep(SWEEP_ONCE);
	}

	/**
	 * Stops a running acquisition, or starts a stopped one.
	 */
	public void askSwitchRS() {
		ControlApps ca = Platform.getControlApps();
		Submitor sb = (Submitor) SubmitorFactory.getSubmitable();
		if (cm.isKeepGet()) {
			ca.stopkeepNForbidDM();
			cm.setRuntime(false);
			sb.sendStopThen(null);
		} else {
			sb.sendRun();
			ca.keepload();
		}
	}
}
