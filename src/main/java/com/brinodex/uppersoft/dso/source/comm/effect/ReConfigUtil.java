package com.brinodex.uppersoft.dso.source.comm.effect;

import com.brinodex.uppersoft.dso.source.comm.TrgStatus;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;

public class ReConfigUtil {
	/**
	 * An instrument that reconfigures (its settings changed since its last acquisition) holds no
	 * deep memory to give.
	 */
	public static boolean checkDMAvailable(DMInfo dmi) {
		return dmi.triggerStatus != TrgStatus.ReCfg.ordinal();
	}
}
