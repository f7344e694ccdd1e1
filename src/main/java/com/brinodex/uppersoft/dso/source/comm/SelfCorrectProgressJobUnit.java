/*
 * Runs a self-correction job with progress shown in a dialog. The slcrs request's reply supplies
 * the progress range in its last byte. afterJob then polls with slcsp, sleeping between polls, and
 * feeds the last reply byte to the ProgressObserver. Polling ends when the range is reached, the
 * application exits, or three polls fail.
 */
package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.machine.aspect.IStopable;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit_I;
import com.brinodex.uppersoft.vds.ui.dialog.ProgressObserver;
import com.brinodex.uppersoft.vds.util.ArrayLogger;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class SelfCorrectProgressJobUnit extends JobUnit_I {

	/**
	 * The gap between polls starts at 1000 ms and grows by 1000 ms per poll without progress. The
	 * check is "<= MaxGapTime", so it tops out at 9000 ms.
	 */
	public static final int InitGapTime = 1000,
	
	MaxGapTime = 8000,
	
	IncretGapTime = 1000,
	MaxErrTimes = 3;
	
	

	private IStopable stopable;
	private ProgressObserver progressObserver;

	public SelfCorrectProgressJobUnit(IStopable stopable,
			ProgressObserver progressObserver) {
		super(CommunicateProtocol.slcrs, CommunicateProtocol.slcrs_rp);
		this.stopable = stopable;
		this.progressObserver = progressObserver;
	}

	@Override
	protected void betweenReqNRes() {

		

	}

	@Override
	public void afterJob(ICommunicateManager cm) {

		// Keep stays stopped during polling. resumeKeep and kickThrough at the end run even after
		// an error, an interrupt or no reply to the first request.
		stopable.stopkeepNForbidDM();
		// No reply to the slcrs request means no range is known, so the dialog closes at once.
		if (getResNum() <= 0) {
			ResourceBundle rb = I18nProvider.bundle();
			JOptionPane.showMessageDialog(progressObserver.getWindow(), rb.getString("Error.ConnectErr"),
					rb.getString("Error.ConnectErr"), JOptionPane.ERROR_MESSAGE);
			progressObserver.shutdown();
			stopable.resumeKeep();
			stopable.getOperateBlocker().kickThrough();
			return;
		}

		byte[] re_arr = this.re_arr;
		int len = re_arr.length;
		ArrayLogger.dbgArrayAlpha(re_arr,0, len);

		DBG.dbgln("rn: " + getResNum());
		// last byte of the response is the progress range
		int range = re_arr[len - 1] & 0xff;
		DBG.dbgln("Range: " + range);

		byte[] res = CommunicateProtocol.slcsp_rp;
		byte[] req = CommunicateProtocol.slcsp;

		Platform.getMainWindow();
		ControlManager cmg = Platform.getControlManager();

		// With range 100, the loop runs until a poll reports 100 or more.
		progressObserver.setMaximum(range);
		int waitedTime = InitGapTime;

		int errTm = 0;
		try {
			int res_value = 0;

			while (res_value < range) {
				Thread.sleep(waitedTime);
				interact(cm,req, res);

				if (getReqNum() < 0 || getResNum() < 0) {
					// errTm is never reset, so it counts failed polls across the whole run rather
					// than in a row.
					errTm++;
					if (errTm >= MaxErrTimes) {
						ResourceBundle rb = I18nProvider.bundle();
						JOptionPane.showMessageDialog(progressObserver.getWindow(),
								rb.getString("Error.ConnectErr"),
								rb.getString("Error.ConnectErr"),
								JOptionPane.ERROR_MESSAGE);
						break;
					}
				}

				DBG.dbgln("res: " + resNum);

				int last_res_value = res_value;
				res_value = res[res.length - 1] & 0xff;
				int delta = res_value - last_res_value;
				// An unchanged or lower value counts as no progress: the bar is not updated and
				// the next poll waits longer.
				if (delta <= 0){//response not ready, postpone
					if(waitedTime <= MaxGapTime)
						waitedTime+=IncretGapTime;
					continue;
				}

				progressObserver.setValue(res_value);
				DBG.dbgln("selfcorrect progress: " + res_value);

				if (cmg.isExit())
					break;
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		try {
			// The short pause keeps the final value visible before the dialog closes. An interrupt
			// during polling still reaches the shutdown and resume below.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		progressObserver.shutdown();

		stopable.resumeKeep();
		stopable.getOperateBlocker().kickThrough();

	}
	

}
