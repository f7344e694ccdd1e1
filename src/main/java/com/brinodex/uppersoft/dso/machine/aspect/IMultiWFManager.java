package com.brinodex.uppersoft.dso.machine.aspect;

import com.brinodex.uppersoft.dso.model.WaveFormManager;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;

public interface IMultiWFManager {
	/**
	 * Puts the deep memory dmi, taken at time base tbidx, on the waveforms of wfm.
	 */
	void initDM(DMInfo dmi, WaveFormManager wfm, int tbidx);
}
