package com.brinodex.uppersoft.dso.wf.common.dm;

import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;

/**
 * Where one channel's stored (deep-memory) data lies; its unit reads and thins it for drawing.
 */
public abstract class LocInfo {
	protected IDiluteInfoUnit diu;

	public LocInfo() {
		diu = createDiluteInfoUnit(this);
	}

	protected abstract IDiluteInfoUnit createDiluteInfoUnit(LocInfo li);

	protected void prepareBeforeInitLoadInfoUnit(DMInfo dmi) {
	}
}
