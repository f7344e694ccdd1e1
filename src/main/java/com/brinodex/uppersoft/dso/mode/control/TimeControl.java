package com.brinodex.uppersoft.dso.mode.control;

import com.brinodex.uppersoft.dso.global.ChannelSampleConfig;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.vds.core.aspect.control.TimeConfProvider;
import com.brinodex.uppersoft.vds.data.Range;

import java.math.BigDecimal;

/**
 * The time base: an index into the 1-2-5 steps from 2 ns to 50 s per division.
 */
public class TimeControl implements TimeConfProvider {
	public static final String[] TIMEBASES = { "2n", "5n", "10n", "20n", "50n", "100n", "200n", "500n", "1u",
			"2u", "5u", "10u", "20u", "50u", "100u", "200u", "500u", "1m", "2m", "5m", "10m", "20m", "50m", "100m",
			"200m", "500m", "1", "2", "5", "10", "20", "50" };
	/** From 100 ms per division on, the trace moves slowly across the screen. */
	public static final int SLOW_MOVE_IDX = 23;
	/** The horizontal trigger position counts pixels from the screen's middle, 50 a division. */
	public static final int HTP_PIX_PER_DIV = 50, HTP_HALF_RANGE = 5 * HTP_PIX_PER_DIV;

	private int timebaseIdx = 17;
	private int horTrgPos;

	public boolean isOnSlowMoveTimebase() {
		return timebaseIdx >= SLOW_MOVE_IDX;
	}

	public int getTimebaseIdx() {
		return timebaseIdx;
	}

	/**
	 * Seconds per division.
	 */
	public BigDecimal getBDTimebase() {
		String s = TIMEBASES[timebaseIdx];
		char u = s.charAt(s.length() - 1);
		int scale = u == 'n' ? 9 : u == 'u' ? 6 : u == 'm' ? 3 : 0;
		if (scale > 0)
			s = s.substring(0, s.length() - 1);
		return new BigDecimal(s).movePointLeft(scale);
	}

	public String getTimebaseLabel(int idx) {
		return TIMEBASES[idx] + "s";
	}

	public int getTimebaseNumber() {
		return TIMEBASES.length;
	}

	public TimeConfProvider getTimeConfProvider() {
		return this;
	}

	public int getHorizontalTriggerPosition() {
		return horTrgPos;
	}

	public Range getHorTrgRange() {
		return new Range(-HTP_HALF_RANGE, HTP_HALF_RANGE);
	}

	/**
	 * Moves the horizontal trigger position by delta, kept within its range.
	 */
	public void c_addHorizontalTriggerPosition(int delta) {
		Range r = getHorTrgRange();
		setHorTrgPos(Math.max(r.left, Math.min(r.right, horTrgPos + delta)));
		Submitor sb = (Submitor) SubmitorFactory.getSubmitable();
		sb.c_htp(horTrgPos);
		sb.applyThen(null);
	}

	/**
	 * The position as time from the screen's middle, e.g. "0.0005s" at 25 pixels and 1 ms/div.
	 */
	public String getHorizontalTriggerLabel() {
		BigDecimal t = getBDTimebase().multiply(BigDecimal.valueOf(horTrgPos)).divide(
				BigDecimal.valueOf(HTP_PIX_PER_DIV));
		return t.stripTrailingZeros().toPlainString() + "s";
	}

	public void applyTB_DM(int dmIdx, ChannelSampleConfig csc) {
	}

	public void c_setTimebaseIdx(int idx, boolean submit) {
		setTimebaseIndexValue(idx);
		if (!submit)
			return;
		Submitor sb = (Submitor) SubmitorFactory.getSubmitable();
		sb.c_tb_htp(timebaseIdx, horTrgPos);
		sb.applyThen(null);
	}

	public int getHorTrgPos() {
		return horTrgPos;
	}

	public void setHorTrgPos(int htp) {
		horTrgPos = htp;
	}

	/**
	 * An index out of the steps is ignored.
	 */
	public void setTimebaseIndexValue(int idx) {
		if (idx >= 0 && idx < TIMEBASES.length)
			timebaseIdx = idx;
	}
}
