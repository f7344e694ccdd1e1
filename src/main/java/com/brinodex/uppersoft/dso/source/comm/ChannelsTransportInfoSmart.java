/*
 * Holds received channel buffers in insertion order and serves them by list position or by channel
 * number. Callers fill the list with addChannelDataInfo and empty it with clearChannels between
 * transfers. skipBeforeFrames trims every held channel's buffer and then sets the frame count to
 * 1.
 */
package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.vds.core.wf.rt.ChannelDataInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChannelsTransportInfoSmart extends ChannelsTransportInfo {
	protected ChannelDataInfo createChannelDataInfo() {
		return new ChannelDataInfo();
	}

	public Iterator<ChannelDataInfo> iterator_ChannelDataInfo() {
		return channels.iterator();
	}

	// Keep live ChannelDataInfo
	private List<ChannelDataInfo> channels = new LinkedList<ChannelDataInfo>();

	@Override
	public ChannelDataInfo getUnUsedChannelDataInfo(int idx) {
		// The index is the list position, not the channel number; an index outside 0..size-1
		// throws.
		return channels.get(idx);
	}

	public void skipBeforeFrames() {
		int size = channels.size();
		// There is nothing to trim when no channels are held or at most one frame was received.
		if (size <= 0 || getFrameCount() <= 1)
			return;

		for (ChannelDataInfo cdi : channels) {
			cdi.reduceAdcbuf();
		}

		setFrameCount(1);
	}

	public void clearChannels() {
		channels.clear();
	}

	public ChannelDataInfo getChannelDataInfo(int chl) {

		for (ChannelDataInfo cdi : channels) {
			// This is a linear search: the first channel with a matching number wins, and null
			// comes back when none matches.
			if (cdi.chl == chl)
				return cdi;

		}
		return null;
	}

	public void addChannelDataInfo(ChannelDataInfo cdi) {
		channels.add(cdi);
	}

	public int getChannelCount() {
		return channels.size();
	}

	public static void main_(String[] args) {
		ChannelsTransportInfoSmart ci = new ChannelsTransportInfoSmart();
		ci.updateStatus(4);
		ci.updateStatus(4);
		ci.updateStatus(4);
		ci.updateStatus(4);
		ci.updateStatus(4);
		System.err.println(ci.getStatistics());

	}
}
