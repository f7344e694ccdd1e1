package com.brinodex.uppersoft.dso.model.trigger;

import com.brinodex.uppersoft.dso.model.trigger.helper.ETV;
import com.brinodex.uppersoft.dso.model.trigger.helper.ETV_Holdoff;

public abstract class AbsTrigger {
	public int applyETV(byte[] arg0, int arg1, ETV arg2) {
		return 0;
	}
	public int getSweep() {
		return 0;
	}
	public int parseETV(byte[] arg0, int arg1, ETV arg2) {
		return 0;
	}
	public void setSweep(int arg0) {
	}
	public TrgTypeDefine type;
	public ETV_Holdoff etvho;
}
