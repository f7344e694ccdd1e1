/*
 * Interpolates samples for display when a screen holds few of them: at most 300 samples get sine
 * interpolation at 10x or 5x, then linearPlug may stretch toward 1000 points, leaving the result
 * as handlebuf's position and limit window. initPlugInfo must run before processPlugForInit, which
 * reads the initPos, plugDataLength, pluggedTrgOffset and SineOffset it loads. Both process
 * methods store the rates applied, which getDrawModeFromLength reads.
 */
package com.brinodex.uppersoft.dso.wf.dm;

import com.brinodex.uppersoft.dso.machine.SmartMachine;
import com.brinodex.uppersoft.dso.wf.common.dm.IPluger;
import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.plug.Plug10;
import com.brinodex.uppersoft.vds.core.plug.Plug5;
import com.brinodex.uppersoft.vds.core.plug.VDSource;
import com.brinodex.uppersoft.vds.core.rt.WFDrawRTUtil;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.PlugInfo;
import com.brinodex.uppersoft.vds.data.MultiplyorAndDivisor;
import com.brinodex.uppersoft.vds.util.BufferHandleUtil;
import com.brinodex.uppersoft.vds.util.PrimaryTypeUtil;

import java.math.BigDecimal;
import java.nio.IntBuffer;

public class Pluger implements IPluger {
	/**
	 * Static 1000-byte scratch for raw samples before interpolation, shared by all instances.
	 */
	private static byte[] bufarr = new byte[1000];
	private boolean isPlug10 = true;

	public boolean isPlug10() {
		return isPlug10;
	}

	public Pluger(DiluteInfoUnitSmart diu) {
		this.diu = diu;
		plug = false;
	}

	/**
	 * Returns the linear stretch factor and sets gap, pixels per point over 1000 pixels; it stays
	 * 1:1 when linear is off or the sine-plugged length already reaches 1000.
	 */
	private MultiplyorAndDivisor linearPlug(int screendatalen,
			IntBuffer handlebuf, int sinePlugRate) {
		MultiplyorAndDivisor md = new MultiplyorAndDivisor();
		final int pix = 1000;
		int afterSineScreenLen = screendatalen * sinePlugRate;
		gap = (double) pix / afterSineScreenLen;
		if (!linear)
			return md.set(1, 1);
		if (afterSineScreenLen > pix || afterSineScreenLen == pix)
			return md.set(1, 1);

		// The input is copied out because the stretched output is written back into the same array
		// from index 0.
		final int[] array = handlebuf.array();
		int pos = handlebuf.position();
		int limit = handlebuf.limit();
		int length = limit - pos;
		final int[] tmp_array = new int[length];
		System.arraycopy(array, pos, tmp_array, 0, length);
		BigDecimal pr = BigDecimal.valueOf(pix).divide(
				BigDecimal.valueOf(afterSineScreenLen), 10, BigDecimal.ROUND_HALF_EVEN);
		// Example: 50 samples at rate 10 give 500 points, pr = 2, so the data doubles to limit
		// length * 2 and gap goes from 2.0 to 1.0.
		if (PrimaryTypeUtil.canHoldAsLong(pr)) {
			int vpr = pr.intValue();
			md.set(vpr, 1);
			VDSource.genSimulateLinearPlug(array, 0, tmp_array, 0, length, vpr);
			pos = 0;
			limit = length * vpr;
			gap /= vpr;
		} else {
			logln(pr);
			if (!PrimaryTypeUtil.canHoldAsLong(pr.multiply(BigDecimal.valueOf(2)))) {
				logln("error");
				return md.set(1, 1);
			}
			// Non-whole ratios whose double passes the check get the fixed 5/2 stretch, e.g. 400
			// points with pr = 2.5.
			md.set(5, 2);
			VDSource.genSimulateLinearPlug_2_3(array, 0, tmp_array, 0, length, 0);
			pos = 0;
			limit = length * 5 / 2;
			gap = md.divideByDouble(gap);
		}
		handlebuf.position(pos);
		handlebuf.limit(limit);
		return md;
	}

	/**
	 * True when screendatalen + 100 <= 400, that is at most 300 samples.
	 */
	private boolean isSinePlugable(int screendatalen) {
		if (screendatalen + 100 <= DefaultPlugPointsThredsold)
			return true;
		else
			return false;
	}

	private double gap;

	@Override
	public double getGap() {
		return gap;
	}

	/**
	 * Loads len samples from iPos, sine-interpolated with a 50-sample margin or raw, then
	 * restricts for reverse and stretches; rates are stored only after linearPlug, which takes the
	 * sine rate.
	 */
	@Override
	public void processPlug(int iPos, int len, int datalen, int screendatalen,
			int filePointer, boolean shouldReverse, int loadPos0,
			IntBuffer handlebuf, CByteArrayInputStream cba) {
		int sine_plug_r;
		if (isSinePlugable(screendatalen)) {
			sine_plug_r = getINTERPOLATENUM();
			sinePlug(iPos, len, handlebuf, datalen, DefaultExtendRange);
		} else {
			sine_plug_r = 1;
			diu.retrieveBuf(iPos, 0, len, handlebuf, filePointer, cba);
		}
		BufferHandleUtil.restrictForReverse(handlebuf, shouldReverse, loadPos0);
		MultiplyorAndDivisor linear_plug_r = linearPlug(screendatalen, handlebuf,
				sine_plug_r);

		sinePlugRate = sine_plug_r;
		linearPlugRate = linear_plug_r.getDoubleValue();
	}

	/**
	 * Like processPlug but starts at initPos backed off by SineOffset; the window then starts at
	 * pluggedTrgOffset and spans screendatalen times both rates, which is returned.
	 */
	@Override
	public int processPlugForInit(int datalen, int screendatalen,
			int filePointer, boolean shouldReverse, int loadPos0,
			IntBuffer handlebuf, CByteArrayInputStream cba, int halfpixs) {
		int iPos = initPos;
		int len = plugDataLength;
		int sine_plug_r;
		if (isSinePlugable(screendatalen)) {
			sine_plug_r = getINTERPOLATENUM();
			sinePlugForInit(iPos - SineOffset, len, handlebuf);
		} else {
			sine_plug_r = 1;
			diu.retrieveBuf(iPos, 0, len, handlebuf, filePointer, cba);
		}
		BufferHandleUtil.restrictForReverse(handlebuf, shouldReverse, loadPos0);
		MultiplyorAndDivisor linear_plug_r = linearPlug(screendatalen, handlebuf,
				sine_plug_r);

		int sineOffset = pluggedTrgOffset;
		int length = linear_plug_r.multiplyByInt(screendatalen * sine_plug_r);
		handlebuf.position(sineOffset);
		handlebuf.limit(sineOffset + length);

		// The offset is split into a pre-linear index and remainder, then that index into a raw
		// sample and sub-sample remainder; e.g. index 23 at rate 10 gives sample 2, remainder 3,
		// and scrLeftOff rebuilds the leftover in plugged points.
		int cpidx_bf_linear = linear_plug_r.divideDirectByInt(pluggedTrgOffset);
		int cpoff_bf_linear = linear_plug_r.modeByIntOffset(pluggedTrgOffset);
		int cpidx_bf_sine = cpidx_bf_linear / sine_plug_r;
		int cpoff_bf_sine = cpidx_bf_linear % sine_plug_r;
		int scrLeftOff = linear_plug_r.multiplyByInt(cpoff_bf_sine)
				+ cpoff_bf_linear;

			diu.setCenterPoint(initPos + cpidx_bf_sine,
					-scrLeftOff - halfpixs);
		// Tests the rates stored by initPlugInfo; once set, every later sinePlug read shifts back
		// by SineOffset to match this read.
		if (isPlug10() && (sinePlugRate > 1 || linearPlugRate > 1))
			plug10sineOff = SineOffset;

		return length;

	}

	private void sinePlugForInit(int pos, int len, IntBuffer handlebuf) {
		int[] handlearr = handlebuf.array();
		doSinePlug(pos, len, bufarr, handlearr);
		int plugrate = getINTERPOLATENUM();

		handlebuf.position(0);
		handlebuf.limit(len * plugrate);
	}

	int plug10sineOff = 0;

	/**
	 * Widens the read by ex samples per side, limited by extendRange, pos and the samples left.
	 * Example: pos 20, len 100, datalen 200, range 50 give ex = 20 and 140 samples from 0; at rate
	 * 10 the window is [200, 1200).
	 */
	private void sinePlug(int pos, int len, IntBuffer handlebuf, int datalen,
			int extendRange) {
		int orglen = len;
		int pPos = pos;
		int pLen = len;
		int ex = 0;

		// widen the read range on both sides, bounded by the data available
		if (extendRange > 0) {
			ex = Math.min(Math.min(pPos, extendRange), datalen - (pPos + pLen));
			if (ex < 0)
				ex = 0;
			pPos -= ex;
			pLen += ex << 1;
		}
		pPos -= plug10sineOff;

		int[] array = handlebuf.array();
		doSinePlug(pPos, pLen, bufarr, array);

		int plugrate = getINTERPOLATENUM();
		int iPos = ex * plugrate;
		int iLimit = iPos + orglen * plugrate;
		handlebuf.position(iPos);
		handlebuf.limit(iLimit);
	}

	private DiluteInfoUnitSmart diu;

	int SineOffset;

	private void doSinePlug(int pPos, int pLen, byte[] bufarr, int[] handlearr) {
		diu.retrieveBuf(bufarr, pPos, 0, pLen);
		if (isPlug10())
			Plug10.sine_interpolate(handlearr, bufarr, pLen, 0, 0);
		else
			Plug5.sine_interpolate(handlearr, bufarr, pLen);
	}

	private boolean isLinear() {
		return linear;
	}

	@Override
	public boolean canPaintSinePlug(int screendatalen) {
		if (isPlug()
				&& (isSinePlugable(screendatalen) || isLinear()))
			return true;
		return false;
	}

	private boolean linear = true;

	private boolean plug = false;
	public int initPos;
	private int screendatalen;
	public int plugDataLength;

	private int sinePlugRate;
	private double linearPlugRate;
	private int pluggedTrgOffset;

	private int extendRange;

	public static final int DefaultExtendRange = 50;
	public static final int DefaultPlugPointsThredsold = 400;

	@Override
	public boolean isPlug() {
		return plug;
	}

	@Override
	public void setPlug(boolean plug) {
		this.plug = plug;
	}

	private void logln(Object o) {
		System.out.println(o);
	}

	/**
	 * Loads the plug layout from cdi and picks SineOffset by rate; returns -1 without loading when
	 * plugging is off, else initPos. mt must be a SmartMachine.
	 */
	@Override
	public int initPlugInfo(DMDataInfo cdi, MachineType mt) {
		SmartMachine sm = (SmartMachine) mt;
		if (!plug) {
			logln("screendatalen >= 1k err in Pluger.java");
			return -1;
		}

		screendatalen = cdi.screendatalen;
		initPos = cdi.initPos;
		PlugInfo pi = cdi.pi;
		plugDataLength = pi.plugDataLength;
		sinePlugRate = pi.sinePlugRate;
		linearPlugRate = pi.linearPlugRate;
		pluggedTrgOffset = pi.pluggedTrgOffset;

		SineOffset = isPlug10() ? sm.getSineOffset_10Rate() : sm
				.getSineOffset_5Rate();

		// For 5x the trigger offset drops by (sinePlugRate - SineOffset) * linearPlugRate, floored
		// at 0; e.g. rate 5, SineOffset 2, linear 2.0 subtract 6, so 4 becomes 0.
		if (sinePlugRate > 1 && !isPlug10()) {
			pluggedTrgOffset -= (int) ((sinePlugRate - SineOffset) * linearPlugRate);
			if (pluggedTrgOffset < 0)
				pluggedTrgOffset = 0;
		}

		extendRange = (plugDataLength - screendatalen) >> 1;
		return initPos;
	}

	private boolean shouldPlug(int fullscreendatalen, int pixs) {
		if (fullscreendatalen < pixs)
			return true;
		return false;
	}

	@Override
	public int getDrawModeFromLength(int screenADCLen) {
		// Scales the ADC length by both stored rates, e.g. 50 at 10x and 2.0 gives 1000.
		int screenDataLen = (int) ((double) screenADCLen * sinePlugRate * linearPlugRate);
		return WFDrawRTUtil.getDrawModeFromLength(screenDataLen);
	}
	@Deprecated
	public int getDrawModeAsEachPlug() {
		if (isPlug10())
			return 3;
		else
			return 6;
	}

	private int getINTERPOLATENUM() {
		return isPlug10() ? 10 : 5;
	}

	public void setPlug10Rate(boolean b) {
		this.isPlug10 = b;
	}

}
