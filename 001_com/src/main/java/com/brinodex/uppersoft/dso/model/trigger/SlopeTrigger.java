package com.brinodex.uppersoft.dso.model.trigger;

import com.brinodex.uppersoft.dso.model.trigger.common.Thredshold;
import com.brinodex.uppersoft.dso.model.trigger.helper.ETV_TrgConditon;

public class SlopeTrigger extends AbsTrigger {
	public Thredshold getThredshold() {
		return null;
	}
	public void c_setLowestWithoutSync(int i) {
	}
	public void c_setUppestWithoutSync(int i) {
	}
	public ETV_TrgConditon trgcondition;
	public int condition;
}
