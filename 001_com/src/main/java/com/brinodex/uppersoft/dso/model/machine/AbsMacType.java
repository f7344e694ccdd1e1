package com.brinodex.uppersoft.dso.model.machine;

import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.paint.IPaintOne;
import java.math.BigDecimal;

public abstract class AbsMacType implements MachineType {
	public AbsMacType() {
	}
	protected double doHandleFrequencyCompute(float arg0, float arg1, BigDecimal arg2, int arg3, int arg4, int arg5) {
		return 0;
	}
	protected void setMaxSampleRateWhenChannelsOn(int... arg0) {
	}
	public abstract IPaintOne getPaintOne();
	public abstract int saveID();
	public abstract String name();
	public abstract String series();
	public boolean bandLimit() {
		return false;
	}
	public boolean isTrgEdgeMiddleSupport() {
		return false;
	}
	public double doHandleFrequencyCompute(int arg0, int arg1, BigDecimal arg2) {
		return 0;
	}
	public double getLimitFrequency() {
		return 0;
	}
}
