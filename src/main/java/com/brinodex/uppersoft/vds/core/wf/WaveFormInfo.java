package com.brinodex.uppersoft.vds.core.wf;

import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.dso.wf.common.dm.LocInfo;
import com.brinodex.uppersoft.vds.core.aspect.control.Pos0_VBChangeInfluence;
import com.brinodex.uppersoft.vds.core.aspect.control.VoltageProvider;

/**
 * What is known of one channel's waveform: its settings and where its stored data lies.
 */
public class WaveFormInfo {
	public ChannelInfo ci;
	public LocInfo li;
	protected Pos0_VBChangeInfluence pvi;

	public WaveFormInfo(int number, VoltageProvider vp, Pos0_VBChangeInfluence pvi) {
		this.pvi = pvi;
		ci = new ChannelInfo(number, vp);
		li = createLocInfo();
	}

	protected LocInfo createLocInfo() {
		return null;
	}
}
