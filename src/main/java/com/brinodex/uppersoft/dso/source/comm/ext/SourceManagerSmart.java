/*
 * Supplies the smart-device USB and network source managers, and forwards the three data-accept
 * calls to whichever one is currently chosen, cast to INDManager. It also holds timing constants
 * and a static helper that adjusts a polling period from a received frame count.
 */
package com.brinodex.uppersoft.dso.source.comm.ext;

import com.brinodex.uppersoft.dso.circle.PortFilterSmart;
import com.brinodex.uppersoft.dso.source.comm.INDManager;
import com.brinodex.uppersoft.dso.source.manager.SourceManager;
import com.brinodex.uppersoft.dso.source.net.NetSourceManager;
import com.brinodex.uppersoft.dso.source.usb.USBSourceManager;
import com.brinodex.uppersoft.vds.core.comm.IRuntime;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

public class SourceManagerSmart extends SourceManager implements INDManager{
	
	public SourceManagerSmart(IRuntime ir) {
		super(ir);
	}

	public USBSourceManager createUSBSourceManager() {
		return new USBSourceManagerSmart(new PortFilterSmart());
	}

	protected NetSourceManager createNetSourceManager() {
		return new NetSourceManagerSmart();
	}

	@Override
	public INDManager getChoice() {
		return (INDManager)super.getChoice();
	}

	@Override
	public byte[] acceptMultiDetail() {
		return getChoice().acceptMultiDetail();
	}

	@Override
	public void acceptDMData(DMInfo ci) {
		getChoice().acceptDMData(ci);
	}

	@Override
	public void acceptNMData(ChannelsTransportInfo ci) {
		getChoice().acceptNMData(ci);
	}
	
	public static final int DynamicGetDataIncrtUnit = 50;
	public static final int DynamicGetDataRaiseUnit = 20;
	public static final int RecheckGetDataGap = 1000;
	public static final int PerfectFrameCount = 2;
	
	/**
	 * With no frames the period drops to 0; with more than PerfectFrameCount frames it shrinks by
	 * DynamicGetDataRaiseUnit when the period is at least that large; otherwise it is unchanged.
	 * E.g. (3, 50) gives 30, (2, 50) gives 50, (5, 10) gives 10 and (0, 50) gives 0.
	 */
	public static final int analyzeAcqureTiming(int frameCount, int period){
		if(frameCount<=0)
			period=0;
		else if(frameCount>PerfectFrameCount && period>=DynamicGetDataRaiseUnit){
			period-=DynamicGetDataRaiseUnit;
		}
		return period;
	}
}
