/*
 * Sends commands to the instrument as job units on a Submitor and waits for their replies.
 * autosetThen queues an autoset command. Once it is sent, the job polls for all settings through
 * the platform's InterCommSmart until they are received and applied or the retry limit is reached,
 * and then runs the caller's follow-up. doSyncFactorySet2Machine queues a factory-set command,
 * reapplies every detail setting from the ControlManager, and then polls for the factory-set
 * reply.
 */
package com.brinodex.uppersoft.dso.source.comm.ext;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.dso.source.comm.SelfCorrectProgressJobUnit;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit_I;

public class CoroperateFunctions {

	public void autosetThen(Submitor sb, final Runnable doneJob) {
		JobUnit p = new JobUnit_I(CommunicateProtocol.slauto) {
			@Override
			public void afterJob(ICommunicateManager sm) {
int gap=100;
				int counter = 0;
				 try {
					Thread.sleep(1000);
					InterCommSmart ic = (InterCommSmart)Platform.getControlApps().interComm;
					// Each poll waits gap ms first. The first poll waits 100 ms and each miss adds
					// 100 ms while gap is at most 8000, so the pause tops out at 8100 ms.
					while (true) {

						Thread.sleep(gap);
						sm.write(CommunicateProtocol.sgal, CommunicateProtocol.sgal.length);
						if (ic.receiveNapplyALL()) {
							break;
						}
						DBG.dbgln("res: " + getResNum());
						// no reply: given up after MaxErrTimes polls, as self correction does
						if (++counter >= SelfCorrectProgressJobUnit.MaxErrTimes) {
							break;
						}
						if(gap<=8000) {
							gap+=100;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					return;
				}
				// doneJob runs after success and after giving up alike; only an interrupt skips
				// it.
				if (doneJob != null)
					doneJob.run();
			}
		};
		sb.addJobUnit(p);
	}

	public void doSyncFactorySet2Machine(Submitor sb, final ControlManager cm) {

		sb.addJobUnit(new JobUnit_I(CommunicateProtocol.slfts) {
			@Override
			protected void afterJob(ICommunicateManager sm) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}// wait feedback
			}
		});
		sb.prepare();
		cm.initDetail(sb);
		sb.applyThen(new Runnable() {
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		sb.addJobUnit(new JobUnit_I(CommunicateProtocol.slftsr) {
			@Override
			protected void afterJob(ICommunicateManager sm) {
				try {

					byte[] slfts_rp = CommunicateProtocol.slfts_rp;
					final int len = slfts_rp.length;
					int rsp = -1;
					int counter = 0;
					while (rsp < 0) {
						// The counter runs from 0 to 50 before this check fails, so there are at
						// most 51 reads spaced 200 ms apart, about 10 s in all; an exiting
						// ControlManager stops the loop sooner.
						if (counter > 50 || cm.isExit()) {
							return;
						}
						rsp = sm.acceptResponse(slfts_rp, len);
						counter += 1;
						Thread.sleep(200);
					}
					byte b = slfts_rp[len - 1];
					DBG.configln("factorySet result");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
