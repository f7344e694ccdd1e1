/*
 * Extends InfiniteDaemon with a timer task for delayed jobs and a USBDaemonHelper that handles
 * status clicks, the not-connecting state and the no-disturb flag. After each fetch, afterTryGet
 * checks the timer task first and then handles the fetch result. A successful fetch with no frames
 * sleeps 40 ms, and a failed fetch sleeps midWait.
 */
package com.brinodex.uppersoft.dso.circle;

import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.machine.aspect.IStopable;
import com.brinodex.uppersoft.dso.source.comm.AbsInterCommunicator;
import com.brinodex.uppersoft.dso.source.comm.DaemonTimerTask;
import com.brinodex.uppersoft.dso.source.comm.GetDataRunner;
import com.brinodex.uppersoft.dso.source.comm.InfiniteDaemon;
import com.brinodex.uppersoft.dso.source.comm.USBDaemonHelper;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

/**
 * USB通信，保证通畅
 * 
 * 收取数据都由它负责
 * 
 * 不具有提交属性
 */
public class InfiniteDaemonSmart extends InfiniteDaemon {

	public InfiniteDaemonSmart(DataHouse dh, MainWindow mw, JobQueueDispatcher df, AbsInterCommunicator ic,
			IStopable ca, GetDataRunner gdr) {
		super(dh, mw, df, ic, ca, gdr);
		
		// cm and cs are inherited fields, read here after the superclass constructor has run.
		udh=new USBDaemonHelper(this, cm, mw, cs.getContextMenuManager());
		
	}
	
	public void timeTask(Runnable r,int ms){
		// Gives r and its delay in ms to the timer task; ClcRunner uses this for its gap-ms retry.
		dt.reset(r, ms);
	}


	private DaemonTimerTask dt = new DaemonTimerTask();


	public DaemonTimerTask getDaemonTimerTask() {
		return dt;
	}


	protected final void afterTryGet(ChannelsTransportInfo ci) throws InterruptedException {
		int status = ci.status;
		// oncheck runs on every fetch, before the status is examined, whether the fetch succeeded
		// or failed.
		dt.oncheck();
		if (status == 0) {
			onSucess(ci);
			// A success that carries zero frames still sleeps 40 ms, so an idle device is not
			// polled in a tight loop.
			if (ci.getFrameCount() <= 0) {
				sleep(40);
			}
		} else {
			onFail(ci);
			vl.logln("sleep " + midWait + " ms on fail");
			sleep(midWait);
		}
	}

	private USBDaemonHelper udh;
	public void onClickStatus(int status_icon_xloc, int mouseBtn){
		udh.onClickStatus(status_icon_xloc,mouseBtn);
	}

	@Override
	public void askDisconnect() {
		// The flag is set before the parent disconnects, so isNoDisturb already returns true while
		// the disconnect runs.
		udh.setNoDisturb(true);
		super.askDisconnect();
		
	}

	protected void onNotConnecting() {
		udh.onNotConnecting();
	}

	@Override
	protected boolean isNoDisturb() {
		return udh.isNoDisturb();
	}

}
