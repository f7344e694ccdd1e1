/*
 * Reserve-custom calibration command, id 16, with its own key prefix; table, panel, packet and
 * text handling all come from DefaultAbsCMDType_f4.
 */
package com.brinodex.uppersoft.dso.adjust.detail_f4;

import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;

public class ReserveCustom extends DefaultAbsCMDType_f4{

	public ReserveCustom(SmartTuneFunction td) {
		super(td, 16);
	}

	@Override
	public String prekey() {
		return "$auto_self cal_reservecustom_";
	}
 

	@Override
	public String toString() {
		return "Internal.CMDType.ReserveCustom";
	}
}
