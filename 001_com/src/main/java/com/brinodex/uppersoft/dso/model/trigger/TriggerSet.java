package com.brinodex.uppersoft.dso.model.trigger;

public class TriggerSet {
	public boolean isCurrentTrigger_Video() {
		return false;
	}
	public AbsTrigger getTrigger() {
		return null;
	}
	public AbsTrigger getTriggerSet(int i) {
		return null;
	}
	public int getChannel() {
		return 0;
	}
	public void setChannel(int i) {
	}
	public void setTrigger(AbsTrigger at) {
	}
	public EdgeTrigger edge;
}
