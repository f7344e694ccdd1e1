/*
 * Holds one WaveFormInfo per channel, built in the constructor through the subclass's factory
 * method. It also holds one WaveForm per channel, built later when createWaveForms is called with
 * a DataHouse. Subclasses choose the concrete types, and the getters index both arrays by channel
 * number.
 */
package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.vds.core.aspect.control.Pos0_VBChangeInfluence;
import com.brinodex.uppersoft.vds.core.aspect.control.VoltageProvider;
import com.brinodex.uppersoft.vds.core.wf.WaveFormInfo;

/**
 * The channels: their infos, made at once, and their waveforms, made by the waveform manager.
 */
public abstract class WaveFormInfoControl {
	private WaveFormInfo[] wfis;
	private WaveForm[] wfs;

	public WaveFormInfoControl(VoltageProvider vp, int channelsNumber, Pos0_VBChangeInfluence pvi) {
		wfis = new WaveFormInfo[channelsNumber];
		for (int i = 0; i < channelsNumber; i++)
			wfis[i] = createWaveFormInfo(i, vp, pvi);
	}

	protected abstract WaveForm createWaveForm(DataHouse dh, WaveFormInfo wfi);

	protected abstract WaveFormInfo createWaveFormInfo(int i, VoltageProvider vp, Pos0_VBChangeInfluence pvi);

	/**
	 * WaveFormManager's constructor calls this, and any later call replaces the array.
	 */
	WaveForm[] createWaveForms(DataHouse dh) {
		wfs = new WaveForm[wfis.length];
		for (int i = 0; i < wfis.length; i++)
			wfs[i] = createWaveForm(dh, wfis[i]);
		return wfs;
	}

	public int getChannelsNumber() {
		return wfis.length;
	}

	public WaveFormInfo getWaveFormInfo(int i) {
		return wfis[i];
	}

	public ChannelInfo getWaveFormChannelInfo(int i) {
		return wfis[i].ci;
	}

	/**
	 * Needs createWaveForms to have run first, since wfs is null before that.
	 */
	public WaveForm getWaveForm(int i) {
		return wfs[i];
	}

	/**
	 * Bit i is set when channel i is on.
	 */
	public int getWaveFormFlag() {
		int f = 0;
		for (int i = 0; i < wfis.length; i++) {
			// For example, with channels 0 and 2 on, the flag is 1 | 4 = 5.
			if (wfis[i].ci.isOn())
				f |= 1 << i;
		}
		return f;
	}
}
