package com.brinodex.uppersoft.dso.wf.common.dm;

import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import java.nio.IntBuffer;

public interface IPluger {
	boolean canPaintSinePlug(int arg0);
	boolean isPlug();
	double getGap();
	int getDrawModeFromLength(int arg0);
	int initPlugInfo(DMDataInfo arg0, MachineType arg1);
	int processPlugForInit(int arg0, int arg1, int arg2, boolean arg3, int arg4, IntBuffer arg5, CByteArrayInputStream arg6, int arg7);
	void processPlug(int arg0, int arg1, int arg2, int arg3, int arg4, boolean arg5, int arg6, IntBuffer arg7, CByteArrayInputStream arg8);
	void setPlug(boolean arg0);
}
