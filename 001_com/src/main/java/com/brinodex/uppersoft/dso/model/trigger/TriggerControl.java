package com.brinodex.uppersoft.dso.model.trigger;

public abstract class TriggerControl {
	public TriggerControl(int arg0, TriggerExtendDelegate arg1) {
	}
	public abstract void selfSubmit();
	public boolean isExtTrg(int arg0) {
		return false;
	}
	public boolean isSingleTrg() {
		return false;
	}
	public boolean isSweepNormal() {
		return false;
	}
	public boolean isSweepOnce() {
		return false;
	}
	public byte getChannelModeAlpha() {
		return 0;
	}
	public TriggerSet getAlternateTriggerSet(int arg0) {
		return null;
	}
	public TriggerSet getSingleTriggerSet() {
		return null;
	}
	public TriggerSet getTriggerSetOrNull(int arg0) {
		return null;
	}
	public int getChannelMode() {
		return 0;
	}
	public int getChannelsNumber() {
		return 0;
	}
	public void setChannelMode(int arg0) {
	}
}
