/*
 * Model with a maximum sample rate of 500000000 when channels are on and save ID 3 in the VDS_S4
 * series. It keeps the base sine 5-rate offset and DM1k threshold, and uses the same
 * 62500000/50000000 divisor scheme as VDS2062.
 */
package com.brinodex.uppersoft.dso.machine;

import com.brinodex.uppersoft.dso.global.Platform;

import java.math.BigDecimal;

public class VDS2064 extends SmartMachine {
	private boolean isUnifyClockChip = false;
	public VDS2064() {
		setMaxSampleRateWhenChannelsOn(500000000);
	}

	public int saveID() {
		return 3;
	}

	@Override
	public int getSineOffset_10Rate() {
		return 5;
	}

	@Override
	public String name() {
		return "VDS2064";
	}

	@Override
	public String series() {
		return "VDS_S4";
	}

	@Override
	public boolean bandLimit() {
		return true;
	}

	@Override
	public double doHandleFrequencyCompute(int base, int ref,
			BigDecimal sampleRate_kHz) {
		int threadsold = 100000000;// 1.0e8
		int divUpper;
		int divLower;
		if (isUnifyClockChip) {
			divUpper = 62500000;
			divLower = 62500000;
		} else {
			divUpper = 62500000;
			divLower = 50000000;
		}
		return doHandleFrequencyCompute(Float.intBitsToFloat(base),
				Float.intBitsToFloat(ref), sampleRate_kHz, threadsold,
				divUpper, divLower);
	}

	@Override
	public double getLimitFrequency() {
		// Reads the live count of enabled waveforms from the global data house on each call: one
		// or two on give 1.2e8, and three or more give 7.2e7.
		int onNums = Platform.getDataHouse().getWaveFormManager().getOnWaveForms();

		if (onNums <= 2)
			return 1.2e8;

		return 7.2e7;
	}

	@Override
	public boolean isTrgEdgeMiddleSupport() {
		return true;
	}

	@Override
	public void unifyColckChip(boolean b) {
		isUnifyClockChip = b;
	}
	
	@Override
	public int getForbidLanDMIdxThreshold() {
		return 3;
	}
}
