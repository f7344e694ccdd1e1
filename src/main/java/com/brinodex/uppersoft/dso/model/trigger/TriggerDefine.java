/*
 * Display labels for trigger options, indexed by the triggers' int fields. For example, sweep 1 is
 * "Normal", matching TriggerControl.SWEEP_NORMAL.
 */
package com.brinodex.uppersoft.dso.model.trigger;

public class TriggerDefine {
	public static String[] CONDITIONS_PULSE = { "+ >", "+ <", "+ =", "- >", "- <", "- =" };
	public static String[] CONDITIONS_SLOPE = { "Rise >", "Rise <", "Rise =", "Fall >", "Fall <", "Fall =" };
	public static String[] COUPLING = { "DC", "AC", "HF reject", "LF reject" };
	public static String[] SWEEP = { "Auto", "Normal", "Once" };
}
