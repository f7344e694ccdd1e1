/*
 * Subclasses supply getData, which fetches one frame of channel data, and getTData is the public
 * call that runs it. The constructor takes the control manager from the data house, so
 * dh.controlManager must already be set. The other hooks do nothing unless overridden.
 */
package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

/**
 * One step of the acquisition: asks for a frame and hands it to the data house.
 */
public abstract class AbsGetDataRunner {
	protected ControlManager cm;
	protected DataHouse dh;
	protected ICommunicateManager ism;

	public AbsGetDataRunner(DataHouse dh, ICommunicateManager ism) {
		this.dh = dh;
		this.ism = ism;
		cm = dh.controlManager;
	}

	protected abstract ChannelsTransportInfo getData();

	public abstract ChannelsTransportInfo getChannelsTransportInfo();

	protected void checkTrgEdgeMiddle() {
	}

	protected void handleAverage(ChannelsTransportInfo cti) {
	}

	protected void handleGroundNInverse(ChannelsTransportInfo cti) {
	}

	protected void updateFrame(int frames) {
	}

	public ChannelsTransportInfo getTData() {
		return getData();
	}
}
