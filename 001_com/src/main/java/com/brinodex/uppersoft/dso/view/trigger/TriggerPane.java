package com.brinodex.uppersoft.dso.view.trigger;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.view.MainWindow;
import java.awt.event.ItemListener;
import javax.swing.JPanel;

public class TriggerPane extends JPanel {
	public TriggerPane(ControlManager arg0) {
	}
	protected ChannelSelectItemListner createChannelSelectItemListner(TriggerPane arg0, TriggerControl arg1) {
		return null;
	}
	protected ItemListener createTrgModeItemLisnter(TriggerPane arg0, TriggerControl arg1, ChannelSelectionPane arg2) {
		return null;
	}
	public MainWindow getMainWindow() {
		return null;
	}
	public TriggerUIInfo getTriggerUIInfo() {
		return null;
	}
	public void simpleSelectCBBMode(TrgTypeDefine arg0) {
	}
	protected ControlManager cm;
}
