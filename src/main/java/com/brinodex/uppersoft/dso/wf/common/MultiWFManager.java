/*
 * Loads stored deep-memory data for display. Each channel listed in a DMInfo is read from the file
 * through that channel's LocInfo, and the result is put on its waveform as signed ADC bytes, which
 * WaveForm.paint then draws.
 */
package com.brinodex.uppersoft.dso.wf.common;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.machine.aspect.IMultiWFManager;
import com.brinodex.uppersoft.dso.model.WaveFormManager;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.paint.ScreenContext;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Puts stored (deep-memory) data of several channels on the waveforms.
 */
public class MultiWFManager implements IMultiWFManager {
	protected ControlManager cm;

	public MultiWFManager(ControlManager cm) {
		this.cm = cm;
	}

	public void initDM(DMInfo dmi, WaveFormManager wfm, int tbidx) {
		simulateInitAsDM(dmi, null, wfm, false, tbidx);
	}

	/**
	 * Each channel of dmi shows its screen, read from dmi's file, in the ADC's range.
	 */
	protected void simulateInitAsDM(DMInfo dmi, ScreenContext pc, WaveFormManager wfm, boolean asReload, int tbidx) {
		// One stream over the file serves every channel and is disposed after the last one.
		CByteArrayInputStream cba = new CByteArrayInputStream(dmi.file);
		for (DMDataInfo cdi : dmi.channels) {
			WaveForm wf = wfm.getWaveForm(cdi.chl);
			IntBuffer ib = wf.wfi.li.initLoad(dmi, cdi, cm.getMachine(), cba);
			byte[] b = new byte[ib.remaining()];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) Math.max(-128, Math.min(127, ib.get()));
			wf.setADC_Buffer(ByteBuffer.wrap(b));
		}
		cba.dispose();
	}
}
