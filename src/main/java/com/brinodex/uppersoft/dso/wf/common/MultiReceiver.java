/*
 * Holds the control manager and the waveform manager that frames arriving for several channels are
 * taken for; it defines no methods of its own.
 */
package com.brinodex.uppersoft.dso.wf.common;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.machine.aspect.IMultiReceiver;
import com.brinodex.uppersoft.dso.model.WaveFormManager;

/**
 * Takes the frames that arrive for the waveform manager.
 */
public class MultiReceiver implements IMultiReceiver {
	protected ControlManager cm;
	protected WaveFormManager wfm;

	public MultiReceiver(ControlManager cm, WaveFormManager wfm) {
		this.cm = cm;
		this.wfm = wfm;
	}
}
