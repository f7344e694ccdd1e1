/*
 * Zero-compensation calibration command, id 2, using the zero_ key prefix; table, panel, packet
 * and text handling all come from DefaultAbsCMDType_f4.
 */
package com.brinodex.uppersoft.dso.adjust.detail_f4;

import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;

public class ZeroCompensation_f4 extends DefaultAbsCMDType_f4{

	public ZeroCompensation_f4(SmartTuneFunction td) {
		super(td, 2);
	}

	@Override
	public String prekey() {
		return "$auto_self_cal zero_";
	}
	
	@Override
	public String toString() {
		return "Internal.CMDType.ZeroCompensation";
	}

}
