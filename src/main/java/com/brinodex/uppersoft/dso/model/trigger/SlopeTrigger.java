package com.brinodex.uppersoft.dso.model.trigger;

import com.brinodex.uppersoft.dso.model.trigger.common.Thredshold;
import com.brinodex.uppersoft.dso.model.trigger.helper.ETV_TrgConditon;

/**
 * Triggers on a slope between the two thresholds whose time meets the condition
 * (TriggerDefine.CONDITIONS_SLOPE) against trgcondition.
 */
public class SlopeTrigger extends AbsTrigger {
	public ETV_TrgConditon trgcondition = new ETV_TrgConditon();
	public int condition;
	private Thredshold ts = new Thredshold();

	public SlopeTrigger() {
		super(TrgTypeDefine.Slope);
	}

	public Thredshold getThredshold() {
		return ts;
	}

	public void c_setLowestWithoutSync(int i) {
		ts.lowest = i;
	}

	public void c_setUppestWithoutSync(int i) {
		ts.uppest = i;
	}
}
