/*
 * Builds one line of measurement text between two marks. computeValue converts their sample
 * distance to nanoseconds using the sampling rate. By type, it writes an interval, its frequency,
 * a channel's duty cycle or its edge count into a reused StringBuilder that toString returns. from
 * and to must be set first, and channelView too for the last two types.
 */
package com.brinodex.uppersoft.logic.model.measure;

import com.brinodex.uppersoft.logic.model.ChannelView;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.Mark;
import com.brinodex.uppersoft.logic.util.UnitConversionUtil;

public class CMeasureItem implements IMeasureItem {
	/**
	 * Type codes read by computeValue; any other value leaves the text empty.
	 */
	public static final int INTERVAL = 0;
	public static final int FREQUENCY = 1;
	public static final int DUTYCYCLE = 2;
	public static final int EDGECOUNTER = 3;

	public String toString() {
		return sb.toString();
	}

	public void computeValue(DataModel dataModel) {
		double period = 1000000000d / dataModel.getLogicData().samplingRate;

		// Signed distance, e.g. 50 MHz sampling gives a 20 ns period, so from 150 and to 100 give
		// 1000 ns.
		int distance = from.getPosition() - to.getPosition();
		double interval = distance * period;

		sb.setLength(0);

		switch (type) {
		case INTERVAL:
			sb.append(from.getName());
			sb.append("-");
			sb.append(to.getName());
			sb.append("=");
			sb.append(UnitConversionUtil.getInterval_nS(interval));
			break;
		case FREQUENCY:
			sb.append("1/(");
			sb.append(from.getName());
			sb.append("-");
			sb.append(to.getName());
			sb.append(")");
			sb.append("=");
			sb.append(UnitConversionUtil.getFrequency_nS(interval));
			break;
		case DUTYCYCLE:
			sb.append("Duty Cycle(");
			sb.append(channelView.getName());
			sb.append(")From ");
			sb.append(from.getName());
			sb.append(" to ");
			sb.append(to.getName());
			sb.append("=");
			// 已经确定管脚了
			sb.append(UnitConversionUtil.getPercent(dutyCycle(dataModel)));
			break;
		case EDGECOUNTER:
			sb.append("Edge Counter(");
			sb.append(channelView.getName());
			sb.append(")From ");
			sb.append(from.getName());
			sb.append(" to ");
			sb.append(to.getName());
			sb.append("=");
			// 已经确定管脚了
			sb.append(edgeCounter(dataModel));
			break;
		}

	}

	/**
	 * Fraction of samples in [lower, upper) whose channel bit is set; equal marks return 0. E.g.
	 * marks 10 and 14 with high samples at 11 and 12 give 0.5.
	 */
	private double dutyCycle(DataModel dataModel) {
		int fromI = from.getPosition();
		int toI = to.getPosition();
		int delta = fromI - toI;
		if (delta == 0) {
			return 0d;
		}
		if (fromI > toI) {
			int temp = fromI;
			fromI = toI;
			toI = temp;
		}
		int v = 1 << channelView.getChannelBitIndex();
		short[] data = dataModel.getLogicData().data;
		int j = 0;
		int d;
		for (int i = fromI; i < toI; i++) {
			d = data[i] & v;
			if (d != 0) {
				j++;
			}
		}
		return ((double) j) / (Math.abs(delta));
	}

	/**
	 * Counts level changes from the lower mark through the sample before the upper one; masked
	 * values are 0 or v, so comparing them finds changes, e.g. bits 0,1,1,0 give 2.
	 */
	private int edgeCounter(DataModel dataModel) {

		int fromI = from.getPosition();
		int toI = to.getPosition();
		if (fromI > toI) {
			int temp = fromI;
			fromI = toI;
			toI = temp;
		}
		int v = 1 << channelView.getChannelBitIndex();
		short[] data = dataModel.getLogicData().data;
		int k = data[fromI] & v;
		int j = 0;
		int d;
		for (int i = fromI + 1; i < toI; i++) {
			d = data[i] & v;
			if (d != k) {
				j++;
				k = d;
			}
		}
		return j;
	}

	/**
	 * Cleared and refilled by each computeValue call.
	 */
	private StringBuilder sb = new StringBuilder();
	private Mark from;
	private Mark to;
	private ChannelView channelView;
	private int type = INTERVAL;

	public Mark getFrom() {
		return from;
	}

	public void setFrom(Mark from) {
		this.from = from;
	}

	public Mark getTo() {
		return to;
	}

	public void setTo(Mark to) {
		this.to = to;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ChannelView getChannelView() {
		return channelView;
	}

	public void setChannelView(ChannelView channelView) {
		this.channelView = channelView;
	}

}
