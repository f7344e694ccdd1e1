/*
 * Holds one channel's settings and sends some of them to the device through the Submitor, such as
 * the on state and the volt base. The volt base is an index into the VoltageProvider's list,
 * starting at its middle, and the volt value multiplies that entry by the probe multiplier. load
 * and persist keep the on state, volt base and zero position under keys prefixed with the
 * channel's name.
 */
package com.brinodex.uppersoft.dso.wf;

import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.vds.core.aspect.control.VoltageProvider;
import com.brinodex.uppersoft.vds.core.comm.effect.P_Channel;
import com.brinodex.uppersoft.vds.core.tune.IntVolt;
import com.brinodex.uppersoft.vds.util.Pref;

/**
 * The settings of one channel: on, volt base, zero position (pixels from the screen's middle),
 * inversion, bandwidth limit and coupling.
 */
public class ChannelInfo {
	/** The probe's multipliers; the zero position stays within 4 divisions of 50 pixels. */
	public static final int[] PROBE_MULTIS = { 1, 10 };
	public static final int HALF_POS_RANGE = 200;

	private int probeIdx;
	private int number;
	private VoltageProvider vp;
	private boolean on = true, inverse, bandlimit;
	private int vbIdx, pos0, couplingIdx;

	public ChannelInfo(int number, VoltageProvider vp) {
		this.number = number;
		this.vp = vp;
		// The list's middle entry: with 9 volt bases, index 4.
		vbIdx = vp.getVoltages().length / 2;
	}

	public boolean isOn() {
		return on;
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return "CH" + (number + 1);
	}

	public int getVoltbaseIndex() {
		return vbIdx;
	}

	public Object[] getVoltageObjs() {
		return vp.getVoltages();
	}

	public int getPos0() {
		return pos0;
	}

	public int getHalfPosRange() {
		return HALF_POS_RANGE;
	}

	public VoltageProvider getVoltageProvider() {
		return vp;
	}

	/**
	 * The volt base at the probe's tip in mV per division.
	 */
	public int getVoltValue() {
		// With an entry of 500 and the X10 probe at index 1, the result is 5000.
		return vp.getVoltages()[vbIdx].getValue() * PROBE_MULTIS[probeIdx];
	}

	public IntVolt getVoltageLabel() {
		return new IntVolt(getVoltValue());
	}

	public int getProbeMultiIdx() {
		return probeIdx;
	}

	public void setProbeMultiIdx(int idx) {
		probeIdx = idx;
	}

	public String getProbeLabelForUse(int idx) {
		return "X" + PROBE_MULTIS[idx];
	}

	public boolean isInverse() {
		return inverse;
	}

	public void c_setInverse(boolean b) {
		inverse = b;
	}

	public void c_setOn(boolean b) {
		setOn(b);
		Submitor sb = (Submitor) SubmitorFactory.getSubmitable();
		// Sends the on state as 1 or 0, then applies it with no follow-up action.
		sb.c_chl(P_Channel.ON, number, b ? 1 : 0);
		sb.applyThen(null);
	}

	public void setBandlimit(boolean b) {
		bandlimit = b;
	}

	public void setCouplingIdx(int idx) {
		couplingIdx = idx;
	}

	public void setOn(boolean b) {
		on = b;
	}

	public void setPos0(int p) {
		pos0 = p;
	}

	/**
	 * An index out of the volt bases is ignored.
	 */
	public void setVoltbaseIndex(int idx, boolean submit, boolean update) {
		// The send below goes out even when idx is ignored, carrying the index that is kept.
		if (idx >= 0 && idx < vp.getVoltages().length)
			vbIdx = idx;
		if (submit)
			((Submitor) SubmitorFactory.getSubmitable()).d_chl_vb(number, vbIdx, null);
	}

	public void load(Pref p) {
		String k = getName() + ".";
		on = Boolean.parseBoolean(p.getProperty(k + "on", String.valueOf(on)));
		// A missing vb key keeps the current index; an out-of-range stored index is ignored, and
		// nothing is sent while loading.
		setVoltbaseIndex(p.getProperty(k + "vb") == null ? vbIdx : p.loadInt(k + "vb"), false, false);
		pos0 = p.loadInt(k + "pos0");
	}

	public void persist(Pref p) {
		String k = getName() + ".";
		// Keys take the form CH1.on, CH1.vb and CH1.pos0.
		p.setProperty(k + "on", String.valueOf(on));
		p.persistInt(k + "vb", vbIdx);
		p.persistInt(k + "pos0", pos0);
	}
}
