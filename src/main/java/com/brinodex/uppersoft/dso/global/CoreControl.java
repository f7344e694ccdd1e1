/*
 * Built from the Principle's machine parameters: the first voltage table becomes the IntVolt list,
 * the channel count sizes the waveform-info and trigger controls made by subclass hooks, and then
 * the time base and each channel are read from the session. persist writes the same keys back, so
 * load and persist must stay symmetric.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.mode.control.DeepMemoryControl;
import com.brinodex.uppersoft.dso.mode.control.FFTControl;
import com.brinodex.uppersoft.dso.mode.control.SampleControl;
import com.brinodex.uppersoft.dso.mode.control.TimeControl;
import com.brinodex.uppersoft.dso.model.WaveFormInfoControl;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.model.trigger.TriggerExtendDelegate;
import com.brinodex.uppersoft.vds.core.aspect.control.DeepProvider;
import com.brinodex.uppersoft.vds.core.aspect.control.Pos0_VBChangeInfluence;
import com.brinodex.uppersoft.vds.core.aspect.control.TimeConfProvider;
import com.brinodex.uppersoft.vds.core.aspect.control.VoltageProvider;
import com.brinodex.uppersoft.vds.core.machine.AbstractMachineInfo;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.pref.Config;
import com.brinodex.uppersoft.vds.core.tune.IntVolt;
import com.brinodex.uppersoft.vds.core.wf.WaveFormInfo;
import com.brinodex.uppersoft.vds.util.Pref;

import java.math.BigDecimal;

/**
 * The instrument's settings: channels, trigger, time base, acquisition, record length and FFT,
 * read from the session at start and written back at exit.
 */
public abstract class CoreControl implements VoltageProvider {
	/**
	 * Session key for the time base index, shared by load and persist.
	 */
	public static final String KEY_TIMEBASE = "timebase";

	protected Principle principle;
	protected DeepMemoryControl deepMemoryControl = new DeepMemoryControl();
	private TimeControl timeControl = new TimeControl();
	private SampleControl sampleControl = new SampleControl();
	private FFTControl fftControl = new FFTControl();
	private ChannelSampleConfig channelSampleConfig = new ChannelSampleConfig();
	private SysControl sysControl = new SysControl();
	private IntVolt[] voltages;
	private WaveFormInfoControl wfic;
	private TriggerControl trgControl;

	public CoreControl(Config conf, Principle principle) {
		this.principle = principle;
		AbstractMachineInfo mi = principle.getMachine();
		// Only row 0 of intVOLTAGE is used; its length fixes getVoltageNumber.
		int[] vbs = mi.intVOLTAGE[0];
		voltages = new IntVolt[vbs.length];
		for (int i = 0; i < vbs.length; i++)
			voltages[i] = new IntVolt(vbs[i]);
		int n = mi.getChannelNumbers();
		// Both hooks run inside this constructor, before subclass fields are initialised, and get
		// null for the influence and delegate arguments.
		wfic = createWaveFormInfoControl(this, n, null);
		trgControl = createTriggerControl(n, null);
		// Must come after wfic exists, since load walks its channels.
		load(conf.getSessionProperties());
	}

	protected abstract WaveFormInfoControl createWaveFormInfoControl(VoltageProvider vp, int channelsNumber,
			Pos0_VBChangeInfluence pvi);

	protected abstract TriggerControl createTriggerControl(int channelsNumber, TriggerExtendDelegate ted);

	public abstract boolean isPK_1pix_250(int tbIdx);

	private void load(Pref p) {
		// A missing key keeps TimeControl's current index; otherwise the stored int replaces it.
		timeControl.setTimebaseIndexValue(p.getProperty(KEY_TIMEBASE) == null ? timeControl.getTimebaseIdx() : p
				.loadInt(KEY_TIMEBASE));
		for (int i = 0; i < wfic.getChannelsNumber(); i++)
			wfic.getWaveFormChannelInfo(i).load(p);
	}

	public void persist(Pref p) {
		// Written every time, so a later load of this session finds the key.
		p.persistInt(KEY_TIMEBASE, timeControl.getTimebaseIdx());
		for (int i = 0; i < wfic.getChannelsNumber(); i++)
			wfic.getWaveFormChannelInfo(i).persist(p);
	}

	public IntVolt[] getVoltages() {
		// Returns the array itself, so a change to an element shows to every caller.
		return voltages;
	}

	public int getVoltageNumber() {
		return voltages.length;
	}

	public WaveFormInfoControl getWaveFormInfoControl() {
		return wfic;
	}

	public boolean checkPeakDetectWork() {
		// Peak detect reads as off in this class; ControlManager.isPeakDetectWork returns this.
		return false;
	}

	public boolean isFullPointsLargerThenScreen() {
		return false;
	}

	public boolean isSamplePromtion() {
		return false;
	}

	public ChannelSampleConfig getChannelSampleConfig() {
		return channelSampleConfig;
	}

	public SysControl getSysControl() {
		return sysControl;
	}

	public DeepMemoryControl getDeepMemoryControl() {
		return deepMemoryControl;
	}

	public FFTControl getFFTControl() {
		return fftControl;
	}

	public SampleControl getSampleControl() {
		return sampleControl;
	}

	public TimeControl getTimeControl() {
		return timeControl;
	}

	public TriggerControl getTriggerControl() {
		return trgControl;
	}

	public DeepProvider getDeepProvider() {
		// The same object as getDeepMemoryControl, returned as a DeepProvider.
		return deepMemoryControl;
	}

	public TimeConfProvider getTimeConfProvider() {
		// The same object as getTimeControl, returned as a TimeConfProvider.
		return timeControl;
	}

	public MachineType getMachine() {
		// Asks principle each call, so a machineChange on the Principle shows here at once.
		return principle.getMachineType();
	}

	public WaveFormInfo getWaveFormInfo(int chl) {
		return wfic.getWaveFormInfo(chl);
	}

	public double getTimePerPoint(int mag) {
		// This class gives 0 for every mag; fftAvailablePoints and getCurrentSampleRateBD_kHz
		// likewise give 0 and null.
		return 0;
	}

	public int fftAvailablePoints() {
		return 0;
	}

	public BigDecimal getCurrentSampleRateBD_kHz() {
		return null;
	}
}
