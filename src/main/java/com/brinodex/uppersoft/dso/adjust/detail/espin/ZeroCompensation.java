/*
 * Zero calibration command with id 2; DefaultAbsCMDType_f2 supplies all its behaviour, and this
 * class adds only the "zero_" file key prefix and the name.
 */
package com.brinodex.uppersoft.dso.adjust.detail.espin;

import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
import com.brinodex.uppersoft.dso.adjust.detail.DefaultAbsCMDType_f2;

public class ZeroCompensation extends DefaultAbsCMDType_f2{
	
	public ZeroCompensation(SmartTuneFunction td) {
		super(td, 2);
	}

	@Override
	public String prekey() {
		return "$auto_self_cal zero_";
	}
	
	@Override
	public String toString()
	{
		return "Internal.CMDType."+"ZeroCompensation";
	}
}
