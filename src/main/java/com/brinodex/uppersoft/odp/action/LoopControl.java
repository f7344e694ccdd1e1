package com.brinodex.uppersoft.odp.action;

import com.brinodex.uppersoft.odp.global.Platform;

/**
 * Runs the panel's continuous synchronisation.
 */
public class LoopControl {
	public void DoLoop() {
		Platform.getPlatform().getCenter().startLoop();
	}
}
