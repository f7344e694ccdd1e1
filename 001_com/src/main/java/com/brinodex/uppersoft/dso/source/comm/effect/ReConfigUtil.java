package com.brinodex.uppersoft.dso.source.comm.effect;

import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;

public class ReConfigUtil {
	public static boolean checkDMAvailable(DMInfo dmi) {
		return false;
	}
}
