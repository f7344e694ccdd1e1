package com.brinodex.uppersoft.dso.wf.dm;

import com.brinodex.uppersoft.dso.wf.common.dm.IDiluteInfoUnit;
import com.brinodex.uppersoft.dso.wf.common.dm.LocInfo;
import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import java.nio.IntBuffer;

public class DiluteInfoUnitSmart implements IDiluteInfoUnit {
	public DiluteInfoUnitSmart(LocInfo li) {
	}
	public void retrieveBuf(byte[] arr, int i, int i2, int i3) {
	}
	public void retrieveBuf(int i, int i2, int i3, IntBuffer ib, int i4, CByteArrayInputStream cbais) {
	}
	public void setCenterPoint(int i, int i2) {
	}
	public void setPlug10Rate(boolean b) {
	}
}
