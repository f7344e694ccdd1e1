package com.brinodex.uppersoft.vds.core.wf.rt;

import com.brinodex.uppersoft.vds.core.data.OfflineInfo;

import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * One channel of a transfer: its ADC windows, one a frame, in the order they came.
 */
public class ChannelDataInfo {
	private LinkedList<ByteBuffer> adcbufs = new LinkedList<ByteBuffer>();

	public ChannelDataInfo() {
	}

	/**
	 * The latest window; null when none came.
	 */
	public ByteBuffer getUniqueAdcbuf() {
		return adcbufs.isEmpty() ? null : adcbufs.getLast();
	}

	public void addAdcBuf(ByteBuffer bb) {
		adcbufs.add(bb);
	}

	/**
	 * Keeps only the latest window.
	 */
	public void reduceAdcbuf() {
		while (adcbufs.size() > 1)
			adcbufs.removeFirst();
	}

	public void clearAdcbuf() {
		adcbufs.clear();
	}

	public void setFreqBaseNRef(int base, int ref) {
	}
	public OfflineInfo oi;
	public int chl;
	public int datalen;
	public int initPos;
	public int screendatalen;
	public int slowMove;
}
