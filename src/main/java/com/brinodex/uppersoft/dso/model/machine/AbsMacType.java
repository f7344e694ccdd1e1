/*
 * Base for machine types, whose subclasses supply the paint helper, save ID, name and series. The
 * frequency computations, limit frequency and feature flags here default to zero or false. Setting
 * the max sample rates does nothing.
 */
package com.brinodex.uppersoft.dso.model.machine;

import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.paint.IPaintOne;
import java.math.BigDecimal;

public abstract class AbsMacType implements MachineType {
	public AbsMacType() {
	}
	protected double doHandleFrequencyCompute(float base, float ref, BigDecimal sampleRate_kHz, int threshold, int divUpper, int divLower) {
		return 0;
	}
	protected void setMaxSampleRateWhenChannelsOn(int... sampleRates) {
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
	public double doHandleFrequencyCompute(int base, int ref, BigDecimal sampleRate_kHz) {
		return 0;
	}
	public double getLimitFrequency() {
		return 0;
	}
}
