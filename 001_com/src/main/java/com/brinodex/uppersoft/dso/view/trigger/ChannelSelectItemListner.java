package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ChannelSelectItemListner implements ItemListener {
	public ChannelSelectItemListner(TriggerPane tp, TriggerControl tc) {
	}
	public void itemStateChanged(ItemEvent e) {
	}
}
