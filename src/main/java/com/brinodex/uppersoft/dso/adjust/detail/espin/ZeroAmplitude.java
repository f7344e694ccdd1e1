/*
 * Step calibration command with id 1; DefaultAbsCMDType_f2 supplies all its behaviour, and this
 * class adds only the file key prefix and the name.
 */
package com.brinodex.uppersoft.dso.adjust.detail.espin;

import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
import com.brinodex.uppersoft.dso.adjust.detail.DefaultAbsCMDType_f2;

public class ZeroAmplitude extends DefaultAbsCMDType_f2{
	public ZeroAmplitude(SmartTuneFunction td) {
		super(td, 1);
	}
	@Override
	public String prekey() {
		return "$auto_self_cal step_";
	}
	
	@Override
	public String toString()
	{
		return "Internal.CMDType."+"ZeroAmplitude";
	}
}
