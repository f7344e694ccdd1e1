package com.brinodex.uppersoft.dso.model.trigger;

/**
 * The trigger: in channel mode 0 one set (single) on its chosen channel, in mode 1 one set for
 * each channel (alternate). selfSubmit sends the sets in force.
 */
public abstract class TriggerControl {
	public static final int SWEEP_NORMAL = 1, SWEEP_ONCE = 2;

	private TriggerSet single = new TriggerSet(0);
	private TriggerSet[] alternate;
	private int channelMode;

	public TriggerControl(int channelsNumber, TriggerExtendDelegate ted) {
		alternate = new TriggerSet[channelsNumber];
		for (int i = 0; i < channelsNumber; i++)
			alternate[i] = new TriggerSet(i);
	}

	public abstract void selfSubmit();

	public boolean isExtTrg(int i) {
		return false;
	}

	public boolean isSingleTrg() {
		return channelMode == 0;
	}

	public boolean isSweepNormal() {
		return getSweep() == SWEEP_NORMAL;
	}

	public boolean isSweepOnce() {
		return getSweep() == SWEEP_ONCE;
	}

	private int getSweep() {
		return isSingleTrg() ? single.getTrigger().getSweep() : alternate[0].getTrigger().getSweep();
	}

	/**
	 * Every trigger in force takes the sweep, which is sent.
	 */
	public void c_setSweep(int sweep) {
		single.getTrigger().setSweep(sweep);
		for (TriggerSet ts : alternate)
			ts.getTrigger().setSweep(sweep);
		selfSubmit();
	}

	/**
	 * The mode as the instrument knows it: 's' single, 'a' alternate.
	 */
	public byte getChannelModeAlpha() {
		return (byte) (isSingleTrg() ? 's' : 'a');
	}

	public TriggerSet getAlternateTriggerSet(int i) {
		return alternate[i];
	}

	public TriggerSet getSingleTriggerSet() {
		return single;
	}

	public TriggerSet getTriggerSetOrNull(int i) {
		return i >= 0 && i < alternate.length ? alternate[i] : null;
	}

	public int getChannelMode() {
		return channelMode;
	}

	public int getChannelsNumber() {
		return alternate.length;
	}

	public void setChannelMode(int i) {
		channelMode = i;
	}
}
