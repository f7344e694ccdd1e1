package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.model.trigger.TriggerSet;

/**
 * Which trigger set the trigger page shows.
 */
public class TriggerUIInfo {
	private TriggerControl tc;
	private ChannelSelectionPane csp;

	public TriggerUIInfo(TriggerControl tc, ChannelSelectionPane csp) {
		this.tc = tc;
		this.csp = csp;
	}

	/**
	 * The single set in single mode, else the set of the chosen channel.
	 */
	public TriggerSet getCurrentTriggerSet() {
		return tc.isSingleTrg() ? tc.getSingleTriggerSet() : tc.getAlternateTriggerSet(csp.getSelectedChannel());
	}
}
