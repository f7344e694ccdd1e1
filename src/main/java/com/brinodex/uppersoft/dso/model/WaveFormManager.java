package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.dso.function.record.OfflineChannelsInfo;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.machine.aspect.IMultiWFManager;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.dso.wf.common.MultiWFManager;
import com.brinodex.uppersoft.vds.core.paint.ScreenContext;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelDataInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

import java.nio.ByteBuffer;

/**
 * The waveforms of all channels and how they are laid out in time on the screen.
 */
public class WaveFormManager {
	protected ControlManager cm;
	protected WFTimeScopeControl wftsc;
	protected IMultiWFManager mwfm;
	private WaveForm[] wfs;

	public WaveFormManager(DataHouse dh) {
		cm = dh.controlManager;
		wftsc = createWFTimeScopeControl();
		mwfm = createMultiWFManager(cm);
		wfs = cm.getWaveFormInfoControl().createWaveForms(dh);
	}

	protected WFTimeScopeControl createWFTimeScopeControl() {
		return new WFTimeScopeControl(cm);
	}

	public IMultiWFManager createMultiWFManager(ControlManager cm) {
		return new MultiWFManager(cm);
	}

	public WFTimeScopeControl getWFTimeScopeControl() {
		return wftsc;
	}

	public WaveForm getWaveForm(int i) {
		return wfs[i];
	}

	/**
	 * The channel's zero position becomes pos, kept within its range.
	 */
	public void setZeroYLoc(WaveForm wf, int pos, boolean commit) {
		int h = wf.wfi.ci.getHalfPosRange();
		wf.wfi.ci.setPos0(Math.max(-h, Math.min(h, pos)));
		if (commit)
			((Submitor) SubmitorFactory.getSubmitable()).d_chl_pos0(wf.wfi.ci.getNumber(), wf.wfi.ci.getPos0(), null);
	}

	public WaveForm[] getWaveForms() {
		return wfs;
	}

	/**
	 * The number of channels that are on.
	 */
	public int getOnWaveForms() {
		int n = 0;
		for (WaveForm wf : wfs) {
			if (wf.wfi.ci.isOn())
				n++;
		}
		return n;
	}

	/**
	 * The channels of the deep memory dmi show it, as taken at time base tbidx.
	 */
	public void receiveDMData(DMInfo dmi, int tbidx) {
		mwfm.initDM(dmi, this, tbidx);
	}

	public void receiveOfflineData(OfflineChannelsInfo cti, ScreenContext pc, boolean slow, int tbIdx) {
	}

	/**
	 * Each channel of the frame gets a copy of its latest window.
	 */
	public void receiveRTData(ChannelsTransportInfo cti, ScreenContext pc, boolean slow) {
		for (int i = 0; cti.getFrameCount() > 0 && i < cti.getChannelNumber(); i++) {
			ChannelDataInfo cdi = cti.getUnUsedChannelDataInfo(i);
			ByteBuffer bb = cdi.getUniqueAdcbuf();
			if (bb == null || cdi.chl < 0 || cdi.chl >= wfs.length)
				continue;
			ByteBuffer copy = ByteBuffer.allocate(bb.remaining());
			copy.put(bb.duplicate()).flip();
			wfs[cdi.chl].setADC_Buffer(copy);
		}
	}
}
