package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.machine.VDS2062;
import com.brinodex.uppersoft.dso.machine.VDS2064;
import com.brinodex.uppersoft.dso.machine.VDS3102;
import com.brinodex.uppersoft.dso.machine.VDS3104;
import com.brinodex.uppersoft.vds.core.machine.MachineType;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Restarts the program as another model, and after the restart does what was asked for: open
 * the data file that the other model saved.
 */
public class ReloadManager {
	/** Kept over the restart. */
	private static String reloadFile;
	private static boolean restart;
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
				restart(mt.name() + "ONE");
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

	public void restartInLinking(String s) {
	}

	/**
	 * The session's model becomes productParam and the main window closes; Platform then starts
	 * anew.
	 */
	private void restart(String productParam) {
		Platform.getControlManager().getConfig().getSessionProperties().setProperty("productParam", productParam);
		restart = true;
		Platform.getMainWindow().getFrame().dispose();
	}

	/**
	 * Whether a restart was asked for; once.
	 */
	public static boolean takeRestart() {
		boolean b = restart;
		restart = false;
		return b;
	}
}
