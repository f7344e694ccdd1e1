/*
 * Receives deep-memory data described by a DMInfo through acceptDMData.
 */
package com.brinodex.uppersoft.dso.source.manager;

import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;

public interface IDMSourceManager {
	void acceptDMData(DMInfo dmi);
}
