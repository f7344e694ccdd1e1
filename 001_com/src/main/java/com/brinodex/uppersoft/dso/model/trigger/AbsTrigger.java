package com.brinodex.uppersoft.dso.model.trigger;

import com.brinodex.uppersoft.dso.model.trigger.helper.ETV;
import com.brinodex.uppersoft.dso.model.trigger.helper.ETV_Holdoff;

public abstract class AbsTrigger {
	public int applyETV(byte[] arr, int i, ETV etv) {
		return 0;
	}
	public int getSweep() {
		return 0;
	}
	public int parseETV(byte[] arr, int i, ETV etv) {
		return 0;
	}
	public void setSweep(int i) {
	}
	public TrgTypeDefine type;
	public ETV_Holdoff etvho;
}
