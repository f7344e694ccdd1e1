package com.brinodex.uppersoft.dso.model.trigger;

import com.brinodex.uppersoft.dso.model.trigger.helper.ETV;
import com.brinodex.uppersoft.dso.model.trigger.helper.ETV_Holdoff;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;

/**
 * A trigger of one type: its sweep (an index into TriggerDefine.SWEEP) and hold-off. A time
 * value travels as the int of ETV.toInt.
 */
public abstract class AbsTrigger {
	public TrgTypeDefine type;
	public ETV_Holdoff etvho = new ETV_Holdoff();
	private int sweep;

	public AbsTrigger(TrgTypeDefine type) {
		this.type = type;
	}

	/**
	 * Sets etv from the time value at arr[i]; returns the position after it.
	 */
	public int applyETV(byte[] arr, int i, ETV etv) {
		etv.set(EndianUtil.nextIntB(arr, i));
		return i + 4;
	}

	public int getSweep() {
		return sweep;
	}

	public int parseETV(byte[] arr, int i, ETV etv) {
		return i + 4;
	}

	public void setSweep(int i) {
		sweep = i;
	}
}
