package com.brinodex.uppersoft.vds.core.machine;

/**
 * What a model offers: channels, volt bases (mV per division) and sample rates (Hz).
 */
public class MachineInfo {
	protected int channelNumbers;

	/** Row 0 is the list of volt bases in mV per division. */
	public int[][] intVOLTAGE = new int[][] { {} };

	protected long[] sampleRates = {};

	public int getChannelNumbers() {
		return channelNumbers;
	}
}
