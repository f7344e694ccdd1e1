package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.machine.VDS2062;
import com.brinodex.uppersoft.dso.machine.VDS2064;
import com.brinodex.uppersoft.dso.machine.VDS3102;
import com.brinodex.uppersoft.dso.machine.VDS3104;
import com.brinodex.uppersoft.vds.core.machine.MachineType;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Starting the program again as another model; a data file of that model which asked for it
 * opens after the start.
 */
public class ReloadManager {
	/** Kept over the restart. */
	private static String reloadFile;
	private volatile boolean restart;
	private boolean reloadDM;

	public boolean isReloadDM() {
		return reloadDM;
	}

	/**
	 * The file at path was saved by the model whose saveID is machID: the program restarts as
	 * that model and opens it. An unknown model does nothing.
	 */
	public void prepareReloadDM(int machID, String path) {
		MachineType[] mts = { new VDS2062(), new VDS3102(), new VDS2064(), new VDS3104() };
		for (MachineType mt : mts) {
			if (mt.saveID() == machID) {
				reloadDM = true;
				reloadFile = path;
				restartInLinking(mt.name());
			}
		}
	}

	public void releaseReloadFlag() {
		reloadDM = false;
	}

	/**
	 * At the start, on the daemon thread.
	 */
	public void reload() {
		final String f = reloadFile;
		reloadFile = null;
		if (f == null)
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DataHouse dh = Platform.getDataHouse();
				dh.controlManager.geBinaryFileImporter().openfile(dh, new File(f), dh.getMainWindow().getFrame());
			}
		});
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
