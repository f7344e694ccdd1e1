package com.brinodex.uppersoft.vds.core.wf.dm;

import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.wf.rt.PlugInfo;
import java.nio.ByteBuffer;

/**
 * One channel of the deep memory: where its samples lie in the file, the part the screen shows,
 * how short records are interpolated (pi) and the channel's settings at the stop.
 */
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
		inverse = false;
	}
	public void setFreq(float f) {
		freq = f;
	}
	public void setFreqBaseNRef(int i, int i2) {
	}
	public void setInverseType_OfflineDM(CByteArrayInputStream ba, int version) {
		inverse = ba.nextBoolean();
	}
	public void setPullTrg_OfflineDM(CByteArrayInputStream ba, int version) {
		pi.plugDataLength = ba.nextInt();
		pi.sinePlugRate = ba.nextInt();
		pi.linearPlugRate = ba.nextFloat();
		pi.pluggedTrgOffset = ba.nextInt();
	}
	public PlugInfo pi = new PlugInfo();
	public boolean inverse;
	public float freq;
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
