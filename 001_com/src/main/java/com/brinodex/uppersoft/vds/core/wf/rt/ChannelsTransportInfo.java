package com.brinodex.uppersoft.vds.core.wf.rt;

public class ChannelsTransportInfo {
	public ChannelsTransportInfo() {
	}
	protected ChannelDataInfo createChannelDataInfo() {
		return null;
	}
	public boolean mayReady() {
		return false;
	}
	public byte getDMem() {
		return 0;
	}
	public byte[] resetRTBuffer(int i) {
		return null;
	}
	public ChannelDataInfo getUnUsedChannelDataInfo(int i) {
		return null;
	}
	public int getFrameCount() {
		return 0;
	}
	public int setChannelStatus(int i) {
		return 0;
	}
	public String getStatistics() {
		return null;
	}
	public void gatherEnoughChannelDataInfos(int i) {
	}
	public void loadFinish() {
	}
	public void reset(int i) {
	}
	public void setDataComplete(int i) {
	}
	public void setFrameCount(int i) {
	}
	public void updateStatus(int i) {
	}
	public int points;
	public int screendatalen;
	public int slowMove;
	public int status;
	public int triggerStatus;
}
