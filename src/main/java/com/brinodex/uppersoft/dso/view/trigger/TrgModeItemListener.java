/*
 * Listens to the trigger page's type combo. For a user selection it turns the shown trigger set to
 * its trigger of that type, sends all triggers and refreshes the page.
 */
package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.model.trigger.TriggerSet;
import com.brinodex.uppersoft.vds.core.comm.effect.P_TrgMode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.JComboBox;

/**
 * The trigger type chosen: the shown trigger set turns to it, and it is sent.
 */
public class TrgModeItemListener implements ItemListener {
	protected TriggerControl tc;
	protected TriggerPane tp;
	private ChannelSelectionPane csp;

	public TrgModeItemListener(TriggerPane tp, TriggerControl tc, ChannelSelectionPane csp) {
		this.tp = tp;
		this.tc = tc;
		this.csp = csp;
	}

	protected void handleSelect(TrgTypeDefine ttd, int chl, JComboBox jcb) {
		TriggerSet ts = tp.getTriggerUIInfo().getCurrentTriggerSet();
		// The mode code comes from the P_TrgMode constant at the same position as ttd in its enum,
		// so the two enums must keep one order.
		ts.setTrigger(ts.getTriggerSet(P_TrgMode.values()[ttd.ordinal()].code));
		tp.submit();
		tp.updateInfo();
	}

	public void itemStateChanged(ItemEvent e) {
		// Deselect events, and the events raised while updateInfo writes the combo, are ignored.
		if (e.getStateChange() == ItemEvent.SELECTED && !tp.isUpdating())
			handleSelect((TrgTypeDefine) e.getItem(), csp.getSelectedChannel(), (JComboBox) e.getSource());
	}
}
