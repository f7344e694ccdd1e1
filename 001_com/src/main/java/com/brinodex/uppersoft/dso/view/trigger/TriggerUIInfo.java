package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.model.trigger.TriggerSet;

public class TriggerUIInfo {
	public TriggerSet getCurrentTriggerSet() {
		return null;
	}
}
