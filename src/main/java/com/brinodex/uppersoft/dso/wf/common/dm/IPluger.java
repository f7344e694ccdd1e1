package com.brinodex.uppersoft.dso.wf.common.dm;

import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import java.nio.IntBuffer;

public interface IPluger {
	boolean canPaintSinePlug(int i);
	boolean isPlug();
	double getGap();
	int getDrawModeFromLength(int i);
	int initPlugInfo(DMDataInfo dmdi, MachineType mt);
	int processPlugForInit(int i, int i2, int i3, boolean b, int i4, IntBuffer ib, CByteArrayInputStream cbais, int i5);
	void processPlug(int i, int i2, int i3, int i4, int i5, boolean b, int i6, IntBuffer ib, CByteArrayInputStream cbais);
	void setPlug(boolean b);
}
