package com.brinodex.uppersoft.vds.core.wf.rt;

/**
 * One reply of frames: its header (kind, trigger status, frame count, channels) and a
 * ChannelDataInfo for each channel it carries.
 */
public class ChannelsTransportInfo {
	private byte dmem;
	private int frameCount, channelNumber;
	private byte[] rtbuf;

	public ChannelsTransportInfo() {
	}
	protected ChannelDataInfo createChannelDataInfo() {
		return null;
	}
	public boolean mayReady() {
		return false;
	}
	public byte getDMem() {
		return dmem;
	}

	/**
	 * A buffer for the frames of at least len bytes.
	 */
	public byte[] resetRTBuffer(int len) {
		if (rtbuf == null || rtbuf.length < len)
			rtbuf = new byte[len];
		return rtbuf;
	}
	public ChannelDataInfo getUnUsedChannelDataInfo(int idx) {
		return null;
	}
	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * mask has a bit for each channel carried; returns their number.
	 */
	public int setChannelStatus(int mask) {
		return channelNumber = Integer.bitCount(mask & 0xff);
	}

	/**
	 * The number of channels of the last reply that carried frames.
	 */
	public int getChannelNumber() {
		return channelNumber;
	}

	public String getStatistics() {
		return null;
	}

	public void addChannelDataInfo(ChannelDataInfo cdi) {
	}

	public int getChannelCount() {
		return 0;
	}

	/**
	 * At least n channel infos are there, each with its windows dropped.
	 */
	public void gatherEnoughChannelDataInfos(int n) {
		for (int i = getChannelCount(); i < n; i++)
			addChannelDataInfo(createChannelDataInfo());
		for (int i = 0; i < n; i++)
			getUnUsedChannelDataInfo(i).clearAdcbuf();
	}
	public void loadFinish() {
	}

	/**
	 * A new request of kind dmem ('T' live frames).
	 */
	public void reset(int dmem) {
		this.dmem = (byte) dmem;
		frameCount = 0;
	}
	public void setDataComplete(int cpl) {
	}
	public void setFrameCount(int n) {
		frameCount = n;
	}
	public void updateStatus(int i) {
	}
	public int points;
	public int screendatalen;
	public int slowMove;
	public int status;
	public int triggerStatus;
}
