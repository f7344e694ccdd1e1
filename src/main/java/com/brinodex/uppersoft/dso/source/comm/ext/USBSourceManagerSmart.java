/*
 * Makes USBSourceSmart the USB source and serves the three INDManager calls by forwarding them to
 * it, so callers reach the smart-device parsers through the generic manager.
 */
package com.brinodex.uppersoft.dso.source.comm.ext;

import com.brinodex.uppersoft.dso.source.comm.INDManager;
import com.brinodex.uppersoft.dso.source.usb.USBPortsFilter;
import com.brinodex.uppersoft.dso.source.usb.USBSourceManager;
import com.brinodex.uppersoft.vds.core.usb.CDevice;
import com.brinodex.uppersoft.vds.core.usb.IDevice;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

public class USBSourceManagerSmart extends USBSourceManager implements INDManager {
	
	public USBSourceManagerSmart(USBPortsFilter pf) {
		super(pf);
	}
	
	@Override
	protected USBSourceSmart createUSBSource(IDevice id, CDevice dev) {
		return new USBSourceSmart(id, dev);
	}
	
	@Override
	public USBSourceSmart getUsbs() {
		return (USBSourceSmart)super.getUsbs();
	}
	
	/*
	 * @return the received detail bytes, or an empty array when not connected
	 */
	@Override
	public byte[] acceptMultiDetail() {
		// Only this read checks the connection first; the two data reads forward straight to the
		// source.
		if(isConnected())
			return getUsbs().acceptMultiInfos();
		return new byte[0];
	}
	
	@Override
	public void acceptDMData(DMInfo ci) {
		getUsbs().acceptMultiDataOnceM(ci);
	}

	/*
	 * @param ci is an info database to be filled
	 */
	@Override
	public void acceptNMData(ChannelsTransportInfo ci) {
		getUsbs().acceptMultiDataOnceT2(ci);
	}
}
