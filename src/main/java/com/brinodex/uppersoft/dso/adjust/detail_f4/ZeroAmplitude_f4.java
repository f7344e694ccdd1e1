/*
 * Zero-amplitude calibration command, id 1, using the step_ key prefix; table, panel, packet and
 * text handling come from DefaultAbsCMDType_f4.
 */
package com.brinodex.uppersoft.dso.adjust.detail_f4;

import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;

public class ZeroAmplitude_f4 extends DefaultAbsCMDType_f4 {


	public ZeroAmplitude_f4(SmartTuneFunction td) {
		super(td, 1);
	}

	@Override
	public String prekey() {
		return "$auto_self_cal step_";
	}

	@Override
	public String toString() {
		return "Internal.CMDType.ZeroAmplitude";
	}
}
