package com.brinodex.uppersoft.dso.model.trigger;

/**
 * Triggers where the signal crosses the level (voltsense, in ADC counts) rising or falling.
 */
public class EdgeTrigger extends AbsTrigger {
	public static String[] RiseFall = { "Rise", "Fall" };

	public int coupling;
	public int raisefall;
	private int voltsense;

	public EdgeTrigger() {
		super(TrgTypeDefine.Edge);
	}

	public int c_getVoltsense() {
		return voltsense;
	}

	public void c_setVoltsenseWithoutSync(int i) {
		voltsense = i;
	}
}
