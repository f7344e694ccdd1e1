/*
 * Location info that builds DiluteInfoUnitSmart units and hands them the isPlug10 flag before
 * loading.
 */
package com.brinodex.uppersoft.dso.wf.dm;

import com.brinodex.uppersoft.dso.model.DMInfoSmart;
import com.brinodex.uppersoft.dso.wf.common.dm.IDiluteInfoUnit;
import com.brinodex.uppersoft.dso.wf.common.dm.LocInfo;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;

public class LocInfoSmart extends LocInfo {

	/**
	 * Casts diu and cti to the smart types; any other types throw ClassCastException.
	 */
	@Override
	protected void prepareBeforeInitLoadInfoUnit(DMInfo cti) {
		((DiluteInfoUnitSmart) diu).setPlug10Rate(((DMInfoSmart) cti).isPlug10);
	}

	@Override
	protected IDiluteInfoUnit createDiluteInfoUnit(LocInfo li) {
		return new DiluteInfoUnitSmart(li);
	}

}
