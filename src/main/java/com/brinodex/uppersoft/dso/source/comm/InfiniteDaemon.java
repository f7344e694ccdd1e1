package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.global.OperateBlocker;
import com.brinodex.uppersoft.dso.machine.aspect.IStopable;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

/**
 * The thread that talks to the instrument until the program exits: without a connection it
 * looks for an instrument every second; with one it runs the queued jobs and missions and, while
 * acquisition is kept, fetches frames.
 */
public abstract class InfiniteDaemon extends Thread {
	public static final int DETECT_PERIOD = 1000;

	protected ControlManager cm;
	protected ControlSet cs = new ControlSet();
	protected VLogger vl = new VLogger();
	protected int midWait = 100;
	protected MainWindow mw;
	private JobQueueDispatcher df;
	private AbsInterCommunicator ic;
	private AbsGetDataRunner gdr;
	private LinkedList<Runnable> missions = new LinkedList<Runnable>();
	private volatile boolean keep;
	private OperateBlocker ob;

	public InfiniteDaemon(DataHouse dh, MainWindow mw, JobQueueDispatcher df, AbsInterCommunicator ic,
			IStopable ca, AbsGetDataRunner gdr) {
		super("InfiniteDaemon");
		cm = dh.controlManager;
		this.mw = mw;
		this.df = df;
		this.ic = ic;
		this.gdr = gdr;
		ob = ca.getOperateBlocker();
	}

	protected abstract void afterTryGet(ChannelsTransportInfo ci) throws InterruptedException;

	protected void onNotConnecting() {
	}

	/**
	 * True while no instrument shall be connected.
	 */
	protected boolean isNoDisturb() {
		return false;
	}

	@Override
	public void run() {
		try {
			while (!cm.isExit()) {
				if (!cm.sourceManager.isConnected()) {
					keep = false;
					if (isNoDisturb() || !connect()) {
						mw.updateStatus(TrgStatus.Offline);
						onNotConnecting();
						sleep(DETECT_PERIOD);
					}
					continue;
				}
				// the deep memory is being fetched on another thread
				if (ob.isBlock()) {
					sleep(midWait);
					continue;
				}
				df.dealQueue();
				Runnable r;
				while ((r = pollMission()) != null)
					r.run();
				if (keep)
					afterTryGet(gdr.getTData());
				else
					sleep(midWait);
			}
		} catch (InterruptedException e) {
		}
		cm.sourceManager.release();
	}

	/**
	 * Opens an instrument over USB or LAN and lets the communicator identify it; one that is
	 * refused is closed again.
	 */
	private boolean connect() {
		if (!cm.sourceManager.connect())
			return false;
		boolean b = ic.initMachine(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("Status".equals(evt.getPropertyName()))
					mw.setStatusText((String) evt.getNewValue());
			}
		});
		if (!b)
			askDisconnect();
		return b;
	}

	/**
	 * Acquisition goes on (true) or pauses (false).
	 */
	public void setKeep(boolean b) {
		keep = b;
	}

	protected void onFail(ChannelsTransportInfo ci) {
	}

	protected void onSucess(ChannelsTransportInfo ci) {
	}

	protected void sleep(int ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	public ChannelsTransportInfo getChannelsTransportInfo() {
		return gdr.getChannelsTransportInfo();
	}

	/**
	 * r runs once on this thread while connected.
	 */
	public synchronized void addMission(Runnable r) {
		missions.add(r);
	}

	private synchronized Runnable pollMission() {
		return missions.poll();
	}

	public void askDisconnect() {
		keep = false;
		cm.sourceManager.release();
	}

	public void reInit() {
	}
}
