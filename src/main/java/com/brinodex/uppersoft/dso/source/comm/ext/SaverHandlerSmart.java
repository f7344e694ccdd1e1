/*
 * Adjusts a deep-memory channel record before it is saved and, in one case, overwrites that
 * channel's sample bytes in the file. The constructor captures the machine, timebase index and
 * deep-memory length. prehandle uses them to set the replace flag, so it must run before handle,
 * which then writes dmlen bytes of the waveform's ADC buffer at the record's file offset.
 */
package com.brinodex.uppersoft.dso.source.comm.ext;

import com.brinodex.uppersoft.dso.control.SaverHandler;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.machine.SmartMachine;
import com.brinodex.uppersoft.dso.mode.control.TimeControl;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SaverHandlerSmart implements SaverHandler {
	
	private SmartMachine smt;
	private int dmlen;
	private int tbidx;
	
	private boolean replace;
	
	public SaverHandlerSmart(ControlManager cm) {
		smt = (SmartMachine) cm.getMachine();
		TimeControl tc = cm.getTimeControl();
		tbidx = tc.getTimebaseIdx();
		dmlen = cm.getDeepMemoryControl().getDeepDataLen();
	}
	
	@Override
	public void prehandle(DMDataInfo cd) {
		// Replacement applies only with a 1000-point depth and either the machine's special
		// timebase or a negative start position; e.g. dmlen 1000 with initPos -5 sets replace and
		// zeroes the start and plug offset.
		replace = dmlen == 1000 && 
				(tbidx == smt.getDM1kHackTimebaseIndex() || cd.initPos < 0);
		if (replace) {
			cd.initPos = 0;
			cd.pi.pluggedTrgOffset = 0;
			cd.pi.plugDataLength = dmlen;
		}
	}

	@Override
	public void handle(DMDataInfo cd, WaveForm wf, RandomAccessFile raf) {
		ByteBuffer bb = wf.getADC_Buffer();
		if(replace){
			try {
				long tt = raf.getFilePointer();
				raf.seek(cd.filePointer);
				raf.write(bb.array(), bb.position(), dmlen);
				// Restoring the saved pointer lets later writes continue where they were instead
				// of after the overwritten block.
				raf.seek(tt);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
