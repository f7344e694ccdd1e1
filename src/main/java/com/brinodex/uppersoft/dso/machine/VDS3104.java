/*
 * Model with a maximum sample rate of 500000000 when channels are on and save ID 2 in the VDS_S4
 * series. Its 125000000/100000000 divisors match VDS3102, and its channel-dependent limit
 * frequency matches VDS2064.
 */
package com.brinodex.uppersoft.dso.machine;

import com.brinodex.uppersoft.dso.global.Platform;

import java.math.BigDecimal;

public class VDS3104 extends SmartMachine {

	private boolean isUnifyClockChip = false;

	public VDS3104() {
		setMaxSampleRateWhenChannelsOn(500000000);
	}

	public int saveID() {
		return 2;
	}

	@Override
	public int getSineOffset_10Rate() {
		return 5;
	}

	@Override
	public String name() {
		return "VDS3104";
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
		// With a unified clock chip both divisors are 125000000; otherwise the lower one drops to
		// 100000000.
		if (isUnifyClockChip) {
			divUpper = 125000000;
			divLower = 125000000;
		} else {
			divUpper = 125000000;
			divLower = 100000000;
		}
		return doHandleFrequencyCompute(Float.intBitsToFloat(base),
				Float.intBitsToFloat(ref), sampleRate_kHz, threadsold,
				divUpper, divLower);
	}

	@Override
	public double getLimitFrequency() {
		// Counted on each call from the global data house: one or two enabled waveforms give
		// 1.2e8, and three or more give 7.2e7.
		int onNums = Platform.getDataHouse().getWaveFormManager()
				.getOnWaveForms();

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
