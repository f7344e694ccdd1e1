package com.brinodex.uppersoft.vds.core.wf.rt;

import com.brinodex.uppersoft.vds.core.data.OfflineInfo;
import java.nio.ByteBuffer;

public class ChannelDataInfo {
	public ChannelDataInfo() {
	}
	public ByteBuffer getUniqueAdcbuf() {
		return null;
	}
	public void addAdcBuf(ByteBuffer bb) {
	}
	public void reduceAdcbuf() {
	}
	public void setFreqBaseNRef(int i, int i2) {
	}
	public OfflineInfo oi;
	public int chl;
	public int datalen;
	public int initPos;
	public int screendatalen;
	public int slowMove;
}
