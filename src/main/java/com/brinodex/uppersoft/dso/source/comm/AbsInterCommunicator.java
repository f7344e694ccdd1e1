package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlApps;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.CoreControl;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.global.WorkBenchSmart;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.view.MainWindow;

import java.beans.PropertyChangeListener;
import java.io.File;

/**
 * The connection-level exchanges with the instrument: identifying it, sending the settings,
 * stopping and fetching the deep memory.
 */
public abstract class AbsInterCommunicator {
	protected ControlApps ca;
	protected ControlManager cm;
	protected CoreControl cc;
	protected DataHouse dh;
	protected MainWindow mw;
	protected File dmf;
	private boolean preStop;

	public AbsInterCommunicator(DataHouse dh, MainWindow mw, ControlApps ca) {
		this.dh = dh;
		this.mw = mw;
		this.ca = ca;
		cm = dh.controlManager;
		cc = cm.getCoreControl();
	}

	/**
	 * Identifies the instrument just connected and starts it; false when it is refused. pc
	 * hears the steps ("Status", "Info").
	 */
	public abstract boolean initMachine(PropertyChangeListener pc);

	protected void dbgln(String s) {
	}

	/**
	 * Sends all settings to the instrument in one batch.
	 */
	protected void initDetail() {
		Submitor sb = (Submitor) SubmitorFactory.reInit();
		cm.initDetail(sb);
		sb.applyThen(null);
	}

	/**
	 * The deep memory goes to dm.bin in the settings' folder.
	 */
	protected void prepare2PersistDMData() {
		dmf = new File(WorkBenchSmart.CONFIGURATION_DIR, "dm.bin");
	}

	/**
	 * After a stop: fetches the deep memory when it was asked for.
	 */
	public void afterkeepload() {
	}

	/**
	 * The data file that the deep memory of the stop is fetched into.
	 */
	public File getDMFile() {
		return dmf;
	}

	public abstract boolean isTimeOperatableNTryGetDM();

	/**
	 * Autoset: the instrument sets itself to show its signals, the settings it chose are applied
	 * here, then doneJob runs.
	 */
	protected abstract void invokeLater_Autoset(Runnable doneJob);

	public void doAutoset(Runnable doneJob) {
		invokeLater_Autoset(doneJob);
	}

	public abstract void queryALL();

	/**
	 * Sends all settings as the factory's and waits until the instrument has kept them.
	 */
	protected abstract void doSyncFactorySet2Machine();

	public void syncFactorySet() {
		doSyncFactorySet2Machine();
	}

	public abstract void rebootMachine();

	/**
	 * True from a stop request until the instrument reports the stop.
	 */
	public boolean isPreStop() {
		return preStop;
	}

	public void statusStop(boolean dm) {
		preStop = false;
	}
}
