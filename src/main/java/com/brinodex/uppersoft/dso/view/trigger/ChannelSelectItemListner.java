package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The source chosen: in single mode the trigger's channel, which is sent; in alternate mode the
 * channel whose trigger the page shows.
 */
public class ChannelSelectItemListner implements ItemListener {
	private TriggerPane tp;
	private TriggerControl tc;

	public ChannelSelectItemListner(TriggerPane tp, TriggerControl tc) {
		this.tp = tp;
		this.tc = tc;
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED || tp.isUpdating())
			return;
		if (tc.isSingleTrg()) {
			tc.getSingleTriggerSet().setChannel(tp.csp.getSelectedChannel());
			tp.submit();
		}
		tp.updateInfo();
	}
}
