package com.brinodex.uppersoft.dso.model.trigger;

public class TriggerSet {
	public boolean isCurrentTrigger_Video() {
		return false;
	}
	public AbsTrigger getTrigger() {
		return null;
	}
	public AbsTrigger getTriggerSet(int arg0) {
		return null;
	}
	public int getChannel() {
		return 0;
	}
	public void setChannel(int arg0) {
	}
	public void setTrigger(AbsTrigger arg0) {
	}
	public EdgeTrigger edge;
}
