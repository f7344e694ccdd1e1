/*
 * Waveform info that behaves as WaveFormInfo except that createLocInfo supplies a LocInfoSmart, so
 * location handling goes through the smart variants.
 */
package com.brinodex.uppersoft.dso.wf;

import com.brinodex.uppersoft.dso.wf.common.dm.LocInfo;
import com.brinodex.uppersoft.dso.wf.dm.LocInfoSmart;
import com.brinodex.uppersoft.vds.core.aspect.control.Pos0_VBChangeInfluence;
import com.brinodex.uppersoft.vds.core.aspect.control.VoltageProvider;
import com.brinodex.uppersoft.vds.core.wf.WaveFormInfo;

public class WFI_smart extends WaveFormInfo {

	public WFI_smart(int number, VoltageProvider vp,
			Pos0_VBChangeInfluence pvi) {
		super(number, vp, pvi);
	}

	@Override
	protected LocInfo createLocInfo() {
		return new LocInfoSmart();
	}
}
