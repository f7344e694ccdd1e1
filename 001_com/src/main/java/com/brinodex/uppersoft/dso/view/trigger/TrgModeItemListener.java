package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.JComboBox;

public class TrgModeItemListener implements ItemListener {
	public TrgModeItemListener(TriggerPane arg0, TriggerControl arg1, ChannelSelectionPane arg2) {
	}
	protected void handleSelect(TrgTypeDefine arg0, int arg1, JComboBox arg2) {
	}
	protected TriggerControl tc;
	protected TriggerPane tp;
	public void itemStateChanged(ItemEvent e) {
	}
}
