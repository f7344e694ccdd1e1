package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.view.MainWindow;

/**
 * Runs the program: the factory builds the workbench (settings, model, main window), then the
 * daemon starts; when the main window has closed, the workbench saves and ends.
 */
public class Platform {

	public interface PrincipleFactory {
		WorkBench createWorkBench();
	}

	private static WorkBench wb;

	public static ControlApps getControlApps() {
		return wb.getControlApps();
	}

	public static ControlManager getControlManager() {
		return wb.getControlManager();
	}

	public static DataHouse getDataHouse() {
		return wb.getDataHouse();
	}

	public static MainWindow getMainWindow() {
		return wb.getMainWindow();
	}

	/**
	 * Returns when the program has ended; one that is to restart as another model starts again.
	 */
	public static void launch(PrincipleFactory f) {
		do {
			wb = f.createWorkBench();
			wb.getControlApps().getDaemon().start();
			wb.join();
			wb.exit();
		} while (wb.getControlManager().reloadManager.isRestart());
	}
}
