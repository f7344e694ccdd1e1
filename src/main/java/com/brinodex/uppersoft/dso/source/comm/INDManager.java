/*
 * A communication manager that is also a source manager. It fills a transport info object with
 * received channel data and returns the settings received in one exchange.
 */
package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.source.manager.IDMSourceManager;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

public interface INDManager extends ICommunicateManager, IDMSourceManager {
	void acceptNMData(ChannelsTransportInfo ci);

	/**
	 * @return all settings received in one communication
	 */
	byte[] acceptMultiDetail();
}
