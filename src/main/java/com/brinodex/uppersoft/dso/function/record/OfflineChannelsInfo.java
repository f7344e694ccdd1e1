/*
 * A ChannelsTransportInfo with a public timebase field, whose getInstance returns null and whose
 * addChannelDataInfo ignores the info it gets.
 */
package com.brinodex.uppersoft.dso.function.record;

import com.brinodex.uppersoft.vds.core.wf.rt.ChannelDataInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

public class OfflineChannelsInfo extends ChannelsTransportInfo {
	public ChannelDataInfo getInstance() {
		return null;
	}
	public void addChannelDataInfo(ChannelDataInfo cdi) {
	}
	public int timebase;
}
