package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.JComboBox;

public class TrgModeItemListener implements ItemListener {
	public TrgModeItemListener(TriggerPane tp, TriggerControl tc, ChannelSelectionPane csp) {
	}
	protected void handleSelect(TrgTypeDefine ttd, int i, JComboBox jcb) {
	}
	protected TriggerControl tc;
	protected TriggerPane tp;
	public void itemStateChanged(ItemEvent e) {
	}
}
