package com.brinodex.uppersoft.vds.core.wf.dm;

import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.wf.rt.PlugInfo;
import java.nio.ByteBuffer;

public class DMDataInfo {
	public DMDataInfo() {
	}
	public int receivePlugInfo(byte[] arg0, int arg1) {
		return 0;
	}
	public void logReceive() {
	}
	public void receivePlugInfo(ByteBuffer arg0) {
	}
	public void resetInverseType() {
	}
	public void setFreq(float arg0) {
	}
	public void setFreqBaseNRef(int arg0, int arg1) {
	}
	public void setInverseType_OfflineDM(CByteArrayInputStream arg0, int arg1) {
	}
	public void setPullTrg_OfflineDM(CByteArrayInputStream arg0, int arg1) {
	}
	public PlugInfo pi;
	public int chl;
	public int datalen;
	public int filePointer;
	public int initPos;
	public int pos0;
	public int probeMultiIdx;
	public int screendatalen;
	public int slowMove;
	public int vbIdx;
}
