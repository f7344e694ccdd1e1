/*
 * Builds the acquisition side in a fixed order from the DataHouse's ControlManager: the dispatcher
 * needs the source manager, SubmitorFactory needs the dispatcher, and the daemon gets both the
 * dispatcher and the communicator. keepload, stopkeepNForbidDM and resumeKeep only switch the
 * daemon's keep flag. dmDataGotAlready records whether the stop's deep memory has been fetched
 * since acquisition last resumed.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.machine.aspect.IStopable;
import com.brinodex.uppersoft.dso.source.comm.AbsInterCommunicator;
import com.brinodex.uppersoft.dso.source.comm.InfiniteDaemon;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.core.comm.effect.JobUnitDealer;

/**
 * The running parts: the job queue, the communicator, the submitor and the daemon thread (which
 * Platform starts once the workbench stands).
 */
public class ControlApps implements IStopable {
	protected ControlManager cm;
	protected JobQueueDispatcher df;
	public AbsInterCommunicator interComm;
	private InfiniteDaemon daemon;
	private OperateBlocker ob = new OperateBlocker();
	private boolean dmDataGotAlready;

	public ControlApps(DataHouse dh, MainWindow mw) {
		cm = dh.controlManager;
		// The dispatcher works over cm's source manager, so cm must be assigned first.
		df = new JobQueueDispatcher(cm.sourceManager);
		interComm = createInterCommunicator(dh, mw);
		SubmitorFactory.init(cm.getPrinciple(), df, cm);
		daemon = createInfiniteDaemon(dh, mw, df, interComm);
		// Runs last, once the daemon exists, and schedules opening of any file left by a model
		// restart.
		reload();
	}

	/**
	 * Returns null in this class, leaving interComm null unless a subclass supplies one.
	 */
	protected AbsInterCommunicator createInterCommunicator(DataHouse dh, MainWindow mw) {
		return null;
	}

	protected InfiniteDaemon createInfiniteDaemon(DataHouse dh, MainWindow mw, JobQueueDispatcher df,
			AbsInterCommunicator ic) {
		return null;
	}

	protected void reload() {
		cm.reloadManager.reload();
	}

	/**
	 * A connected instrument holds the deep memory of its stop.
	 */
	public boolean isDMAvailable() {
		return cm.sourceManager.isConnected();
	}

	public boolean isDMDataGotAlready() {
		return dmDataGotAlready;
	}

	public void setDMDataGotAlready(boolean b) {
		dmDataGotAlready = b;
	}

	public OperateBlocker getOperateBlocker() {
		return ob;
	}

	public ControlManager getControlManager() {
		return cm;
	}

	public InfiniteDaemon getDaemon() {
		return daemon;
	}

	public JobQueueDispatcher getJobQueueDispatcher() {
		return df;
	}

	public JobUnitDealer getJobUnitDealer() {
		// The same dispatcher as getJobQueueDispatcher, returned as a JobUnitDealer.
		return df;
	}

	/**
	 * Acquisition goes on until stopped.
	 */
	public void keepload() {
		// A new run makes any fetched deep memory stale, so ExportWaveControl.export must fetch
		// again.
		dmDataGotAlready = false;
		cm.setRuntime(true);
		daemon.setKeep(true);
	}

	public void stopkeepNForbidDM() {
		daemon.setKeep(false);
	}

	public void resumeKeep() {
		daemon.setKeep(true);
	}

	/**
	 * Ends the daemon, which closes the connection as it leaves.
	 */
	public void onExit() {
		daemon.interrupt();
		try {
			// Waits at most three seconds; if this thread is interrupted while waiting, the wait
			// ends without notice.
			daemon.join(3000);
		} catch (InterruptedException e) {
		}
	}
}
