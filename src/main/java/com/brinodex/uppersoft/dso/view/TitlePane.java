package com.brinodex.uppersoft.dso.view;

import com.brinodex.uppersoft.dso.global.ControlApps;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;

import javax.swing.SwingUtilities;

/**
 * The run controls of the main window: autoset, single sweep, run and stop.
 */
public class TitlePane {
	private ControlManager cm;

	public TitlePane(ControlManager cm) {
		this.cm = cm;
	}

	/**
	 * Autoset; then the main window shows the settings the instrument chose.
	 */
	public void doAutoset() {
		Platform.getControlApps().interComm.doAutoset(new Runnable() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Platform.getMainWindow().updateDefaultAll();
					}
				});
			}
		});
	}

	public void askSweepOnce() {
		cm.getTriggerControl().c_setSweep(TriggerControl.SWEEP_ONCE);
		((Submitor) SubmitorFactory.getSubmitable()).apply_trgSweep(TriggerControl.SWEEP_ONCE);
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
