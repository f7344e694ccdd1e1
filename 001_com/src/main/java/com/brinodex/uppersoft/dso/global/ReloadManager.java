package com.brinodex.uppersoft.dso.global;

import javax.swing.SwingUtilities;

/**
 * Starting the program again as another model.
 */
public class ReloadManager {
	private volatile boolean restart;

	public boolean isReloadDM() {
		return false;
	}
	public void prepareReloadDM(int i, String s) {
	}
	public void releaseReloadFlag() {
	}
	public void reload() {
	}

	/**
	 * True once the program is to start again when it has ended.
	 */
	public boolean isRestart() {
		return restart;
	}

	/**
	 * The connected instrument is the model name (e.g. VDS2064): the session takes it as its
	 * model and the main window closes, so that the program starts again as that model.
	 */
	public void restartInLinking(String name) {
		restart = true;
		Platform.getControlManager().getConfig().getSessionProperties()
				.setProperty("productParam", name.toUpperCase() + "ONE");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Platform.getMainWindow().getFrame().dispose();
			}
		});
	}
}
