/*
 * Coarse-gain calibration command with id 8, using the coarsegain_ key prefix; its table, panel,
 * packets and text parsing all come from DefaultAbsCMDType_f4.
 */
package com.brinodex.uppersoft.dso.adjust.detail_f4;

import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;

public class CoarseGain_f4 extends DefaultAbsCMDType_f4{

	public CoarseGain_f4(SmartTuneFunction td) {
		super(td, 8);
	}


	@Override
	public String prekey() {
		return "$auto_self_cal coarsegain_";
	}

	@Override
	public String toString() {
		return "Internal.CMDType.CoarseGain";
	}
}
