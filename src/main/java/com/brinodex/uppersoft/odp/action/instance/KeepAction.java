/*
 * Starts the loop control's DoLoop, but only after the check reports that the serial port of the
 * configured port type is free; otherwise it returns without starting anything.
 */
package com.brinodex.uppersoft.odp.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.odp.communication.usb.rapid.RapidSerialCommunication;
import com.brinodex.uppersoft.odp.global.Platform;

public class KeepAction extends DefaultAction {

	public KeepAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		Platform platform = Platform.getPlatform();
		if (!RapidSerialCommunication.checkSerialPortFreeForUse(platform.getShell(),
				platform.getConfiguration().portType)) {
			return;
		}

		Platform.getPlatform().getActionFactory().loopControl.DoLoop();// 开始运行
	}
}
