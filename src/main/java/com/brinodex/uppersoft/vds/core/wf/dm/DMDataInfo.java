package com.brinodex.uppersoft.vds.core.wf.dm;

import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.wf.rt.PlugInfo;
import java.nio.ByteBuffer;

/**
 * One channel of the deep memory: where its samples lie in the file, the part the screen shows,
 * how short records are interpolated (pi) and the channel's settings at the stop.
 */
public class DMDataInfo {
	public static final int PLUG_INFO_LEN = 12;

	public DMDataInfo() {
	}
	/**
	 * The 12 bytes of plug info at i, as receivePlugInfo(ByteBuffer) reads them; the index
	 * after them.
	 */
	public int receivePlugInfo(byte[] arr, int i) {
		receivePlugInfo(ByteBuffer.wrap(arr, i, PLUG_INFO_LEN));
		return i + PLUG_INFO_LEN;
	}
	public void logReceive() {
	}
	/**
	 * Big-endian: int plugDataLength, int pluggedTrgOffset, short sinePlugRate, short
	 * linearPlugRate in tenths.
	 */
	public void receivePlugInfo(ByteBuffer bb) {
		pi.plugDataLength = bb.getInt();
		pi.pluggedTrgOffset = bb.getInt();
		pi.sinePlugRate = bb.getShort();
		pi.linearPlugRate = bb.getShort() / 10.0;
	}
	public void resetInverseType() {
		inverse = false;
	}
	public void setFreq(float f) {
		freq = f;
	}
	/**
	 * The frequency that the instrument measured, as float bits; ref is not used.
	 */
	public void setFreqBaseNRef(int base, int ref) {
		freq = Float.intBitsToFloat(base);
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
