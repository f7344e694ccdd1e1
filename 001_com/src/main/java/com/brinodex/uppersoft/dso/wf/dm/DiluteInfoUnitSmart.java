package com.brinodex.uppersoft.dso.wf.dm;

import com.brinodex.uppersoft.dso.wf.common.dm.IDiluteInfoUnit;
import com.brinodex.uppersoft.dso.wf.common.dm.LocInfo;
import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import java.nio.IntBuffer;

public class DiluteInfoUnitSmart implements IDiluteInfoUnit {
	public DiluteInfoUnitSmart(LocInfo arg0) {
	}
	public void retrieveBuf(byte[] arg0, int arg1, int arg2, int arg3) {
	}
	public void retrieveBuf(int arg0, int arg1, int arg2, IntBuffer arg3, int arg4, CByteArrayInputStream arg5) {
	}
	public void setCenterPoint(int arg0, int arg1) {
	}
	public void setPlug10Rate(boolean arg0) {
	}
}
