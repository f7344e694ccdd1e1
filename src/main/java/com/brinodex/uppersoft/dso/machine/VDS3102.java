/*
 * Model with a maximum sample rate of 500000000 when channels are on and save ID 1 in the VDS_S2
 * series. It uses a fixed limit frequency of 1.2e8, sine offsets 23 and 6, and DM1k and LAN DM
 * thresholds 5 and 4.
 */
package com.brinodex.uppersoft.dso.machine;

import java.math.BigDecimal;

public class VDS3102 extends SmartMachine {
	private boolean isUnifyClockChip = false;
	public VDS3102() {
		setMaxSampleRateWhenChannelsOn(500000000);
	}

	public int saveID() {
		return 1;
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
		return "VDS3102";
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
	public int getDM1kHackTimebaseIndex() {
		return 5;
	}

	@Override
	public double doHandleFrequencyCompute(int base, int ref,
			BigDecimal sampleRate_kHz) {
		int threadsold = 100000000;// 1.0e8
		int divLower;
		int divUpper;
		// Divisors are twice those of VDS2062: 125000000 for both bounds when the clock chip is
		// unified, otherwise 100000000 for the lower one. The base and ref bits are read as
		// floats.
		if (isUnifyClockChip) {
			divLower = 125000000;
			divUpper = 125000000;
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
		return 1.2e8;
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
