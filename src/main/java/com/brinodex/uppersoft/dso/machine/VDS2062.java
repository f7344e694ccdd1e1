/*
 * Model with a maximum sample rate of 250000000 when channels are on and save ID 0 in the VDS_S2
 * series. It uses a fixed limit frequency of 7.2e7, sine offsets 23 and 6, and DM1k and LAN DM
 * thresholds 5 and 4.
 */
package com.brinodex.uppersoft.dso.machine;

import java.math.BigDecimal;

public class VDS2062 extends SmartMachine {
	private boolean isUnifyClockChip = false;
	public VDS2062() {
		setMaxSampleRateWhenChannelsOn(250000000);
	}

	public int saveID() {
		return 0;
	}

	@Override
	public int getSineOffset_5Rate() {
		return 23;
	}

	@Override
	public int getSineOffset_10Rate() {
		return 6;
	}

	@Override
	public String name() {
		return "VDS2062";
	}

	@Override
	public String series() {
		return "VDS_S2";
	}

	@Override
	public boolean bandLimit() {
		return true;
	}

	@Override
	public double doHandleFrequencyCompute(int base, int ref,
			BigDecimal sampleRate_kHz) {
		// The ints are reinterpreted bit for bit as floats. The divisors are 62500000 for both
		// bounds once unifyColckChip(true) has been called; otherwise the lower one is 50000000.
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
		return 72000000;
	}

	@Override
	public int getDM1kHackTimebaseIndex() {
		return 5;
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
		return 4;
	}
}
