/*
 * Handles a trigger-mode selection by first asking the smart control manager to switch the mode
 * for that channel, using the main frame as the parent window. If the switch is refused, the combo
 * box is set back to the current trigger's type and the parent handler is skipped. Otherwise the
 * parent handles the selection as usual.
 */
package com.brinodex.uppersoft.dso.circle;

import com.brinodex.uppersoft.dso.global.ControlManagerSmart;
import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.view.trigger.ChannelSelectionPane;
import com.brinodex.uppersoft.dso.view.trigger.TrgModeItemListener;
import com.brinodex.uppersoft.dso.view.trigger.TriggerPane;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class TrgModeItemListnerSmart extends TrgModeItemListener {

	public TrgModeItemListnerSmart(ControlManagerSmart cm, TriggerPane tp,
			TriggerControl tc,ChannelSelectionPane chlp) {
		super(tp, tc, chlp);
		this.cm = cm;
	}

	/**
	 * This field is assigned after super() returns, so it is null while the superclass constructor
	 * runs.
	 */
	private ControlManagerSmart cm;

	@Override
	protected void handleSelect(TrgTypeDefine etd, int chl,JComboBox cbb) {
		JFrame jf = tp.getMainWindow().getFrame();
		if (!cm.forceTurnTrgMode(chl, etd, jf, tc,true)) {
			tp.simpleSelectCBBMode(tp.getTriggerUIInfo().getCurrentTriggerSet().getTrigger().type);
			return;
		}
		super.handleSelect(etd, chl,cbb);
	}

}
