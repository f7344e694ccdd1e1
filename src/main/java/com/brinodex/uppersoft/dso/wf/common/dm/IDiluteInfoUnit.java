package com.brinodex.uppersoft.dso.wf.common.dm;

import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;

import java.nio.IntBuffer;

public interface IDiluteInfoUnit {
	/**
	 * The ADC values of the channel's screen, read from the stored data in cba.
	 */
	IntBuffer initLoad(DMDataInfo cdi, MachineType mt, CByteArrayInputStream cba);
}
