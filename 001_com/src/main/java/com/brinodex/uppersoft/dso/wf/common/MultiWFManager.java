package com.brinodex.uppersoft.dso.wf.common;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.machine.aspect.IMultiWFManager;
import com.brinodex.uppersoft.dso.model.WaveFormManager;
import com.brinodex.uppersoft.vds.core.paint.ScreenContext;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;

/**
 * Puts stored (deep-memory) data of several channels on the waveforms.
 */
public class MultiWFManager implements IMultiWFManager {
	protected ControlManager cm;

	public MultiWFManager(ControlManager cm) {
		this.cm = cm;
	}

	protected void simulateInitAsDM(DMInfo dmi, ScreenContext pc, WaveFormManager wfm, boolean asReload, int tbidx) {
	}
}
