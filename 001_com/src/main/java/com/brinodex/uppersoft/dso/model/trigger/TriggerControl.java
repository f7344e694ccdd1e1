package com.brinodex.uppersoft.dso.model.trigger;

public abstract class TriggerControl {
	public TriggerControl(int i, TriggerExtendDelegate ted) {
	}
	public abstract void selfSubmit();
	public boolean isExtTrg(int i) {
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
	public TriggerSet getAlternateTriggerSet(int i) {
		return null;
	}
	public TriggerSet getSingleTriggerSet() {
		return null;
	}
	public TriggerSet getTriggerSetOrNull(int i) {
		return null;
	}
	public int getChannelMode() {
		return 0;
	}
	public int getChannelsNumber() {
		return 0;
	}
	public void setChannelMode(int i) {
	}
}
