package com.brinodex.uppersoft.dso.model.trigger;

import com.brinodex.uppersoft.dso.model.trigger.helper.ETV_TrgConditon;

/**
 * Triggers on a pulse at the level (voltsense) whose width meets the condition
 * (TriggerDefine.CONDITIONS_PULSE) against the time trgcondition.
 */
public class PulseTrigger extends AbsTrigger {
	public ETV_TrgConditon trgcondition = new ETV_TrgConditon();
	public int condition;
	public int coupling;
	private int voltsense;

	public PulseTrigger() {
		super(TrgTypeDefine.Pulse);
	}

	public int c_getVoltsense() {
		return voltsense;
	}

	public void c_setVoltsenseWithoutSync(int i) {
		voltsense = i;
	}
}
