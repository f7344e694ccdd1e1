package com.brinodex.uppersoft.dso.model.trigger;

public class TriggerDefine {
	public static String[] CONDITIONS_PULSE;
	public static String[] CONDITIONS_SLOPE;
	public static String[] COUPLING;
	public static String[] SWEEP;
}
