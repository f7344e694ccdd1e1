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
	public byte[] resetRTBuffer(int arg0) {
		return null;
	}
	public ChannelDataInfo getUnUsedChannelDataInfo(int arg0) {
		return null;
	}
	public int getFrameCount() {
		return 0;
	}
	public int setChannelStatus(int arg0) {
		return 0;
	}
	public String getStatistics() {
		return null;
	}
	public void gatherEnoughChannelDataInfos(int arg0) {
	}
	public void loadFinish() {
	}
	public void reset(int arg0) {
	}
	public void setDataComplete(int arg0) {
	}
	public void setFrameCount(int arg0) {
	}
	public void updateStatus(int arg0) {
	}
	public int points;
	public int screendatalen;
	public int slowMove;
	public int status;
	public int triggerStatus;
}
