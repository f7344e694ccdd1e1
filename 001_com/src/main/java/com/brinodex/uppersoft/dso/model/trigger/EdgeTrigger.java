package com.brinodex.uppersoft.dso.model.trigger;

public class EdgeTrigger extends AbsTrigger {
	public int c_getVoltsense() {
		return 0;
	}
	public void c_setVoltsenseWithoutSync(int i) {
	}
	public int coupling;
	public int raisefall;
	public static String[] RiseFall;
}
