package com.brinodex.uppersoft.dso.wf.common.dm;

import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;

import java.nio.IntBuffer;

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

	/**
	 * The ADC values that the screen shows of channel cdi of dmi, whose file cba holds.
	 */
	public IntBuffer initLoad(DMInfo dmi, DMDataInfo cdi, MachineType mt, CByteArrayInputStream cba) {
		prepareBeforeInitLoadInfoUnit(dmi);
		return diu.initLoad(cdi, mt, cba);
	}
}
