package com.brinodex.uppersoft.dso.model.trigger.common;

public class Thredshold {
	public int c_getLowest() {
		return 0;
	}
	public int c_getUppest() {
		return 0;
	}
}
