package com.brinodex.uppersoft.dso.view.sub;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.mode.control.TimeControl;

/**
 * The time base part of the tool pane; the info pane shows it.
 */
public class DetailPane {
	private ControlManager cm;
	private InfoPane ip;

	public DetailPane(ControlManager cm, InfoPane ip) {
		this.cm = cm;
		this.ip = ip;
	}

	public void removeTBOwnedComboBox() {
	}

	/**
	 * Moves the time base delta steps, kept within the steps.
	 */
	public void nextTimeBase(int delta) {
		TimeControl tc = cm.getTimeControl();
		int idx = Math.max(0, Math.min(tc.getTimebaseNumber() - 1, tc.getTimebaseIdx() + delta));
		tc.c_setTimebaseIdx(idx, true);
		ip.updateInfo();
	}
}
