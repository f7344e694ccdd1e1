package com.brinodex.uppersoft.vds.core.wf.dm;

import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.wf.rt.PlugInfo;
import java.nio.ByteBuffer;

public class DMDataInfo {
	public DMDataInfo() {
	}
	public int receivePlugInfo(byte[] arr, int i) {
		return 0;
	}
	public void logReceive() {
	}
	public void receivePlugInfo(ByteBuffer bb) {
	}
	public void resetInverseType() {
	}
	public void setFreq(float f) {
	}
	public void setFreqBaseNRef(int i, int i2) {
	}
	public void setInverseType_OfflineDM(CByteArrayInputStream cbais, int i) {
	}
	public void setPullTrg_OfflineDM(CByteArrayInputStream cbais, int i) {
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
