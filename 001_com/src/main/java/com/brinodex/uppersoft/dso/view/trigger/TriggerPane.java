package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.view.MainWindow;
import java.awt.event.ItemListener;
import javax.swing.JPanel;

public class TriggerPane extends JPanel {
	public TriggerPane(ControlManager cm) {
	}
	protected ChannelSelectItemListner createChannelSelectItemListner(TriggerPane tp, TriggerControl tc) {
		return null;
	}
	protected ItemListener createTrgModeItemLisnter(TriggerPane tp, TriggerControl tc, ChannelSelectionPane csp) {
		return null;
	}
	public MainWindow getMainWindow() {
		return null;
	}
	public TriggerUIInfo getTriggerUIInfo() {
		return null;
	}
	public void simpleSelectCBBMode(TrgTypeDefine ttd) {
	}
	protected ControlManager cm;
}
