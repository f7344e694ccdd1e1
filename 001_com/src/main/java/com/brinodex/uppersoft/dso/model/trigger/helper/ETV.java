package com.brinodex.uppersoft.dso.model.trigger.helper;

public abstract class ETV {
	public int enumPart() {
		return 0;
	}
	public int getValueDivTimeOnStage() {
		return 0;
	}
	public int toInt() {
		return 0;
	}
}
