package com.brinodex.uppersoft.dso.model.trigger;

import com.brinodex.uppersoft.dso.model.trigger.helper.ETV_TrgConditon;

public class PulseTrigger extends AbsTrigger {
	public int c_getVoltsense() {
		return 0;
	}
	public void c_setVoltsenseWithoutSync(int i) {
	}
	public ETV_TrgConditon trgcondition;
	public int condition;
	public int coupling;
}
