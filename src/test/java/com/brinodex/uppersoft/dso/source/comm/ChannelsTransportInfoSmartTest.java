/*
 * Checks that skipping the earlier frames of a reply keeps only the last frame's buffer per
 * channel, and that a reset for the next reply leaves its data infos without buffers.
 */
package com.brinodex.uppersoft.dso.source.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;

import org.junit.Test;

public class ChannelsTransportInfoSmartTest {

	@Test
	public void skippingKeepsTheLastFrameAndTheNextReplyStartsEmpty() {
		ChannelsTransportInfoSmart ci = new ChannelsTransportInfoSmart();
		ci.reset('T');
		// 0x05 has bits 0 and 2 set, so two channels are on.
		assertEquals(2, ci.setChannelStatus(0x05));
		ci.gatherEnoughChannelDataInfos(2);
		ByteBuffer[] bbs = new ByteBuffer[4];
		for (int i = 0; i < 4; i++)
			ci.getUnUsedChannelDataInfo(i % 2).addAdcBuf(bbs[i] = ByteBuffer.allocate(1));
		ci.setFrameCount(2);
		// With two frames added, bbs[0] and bbs[1] belong to the first and bbs[2] and bbs[3] to
		// the second, which is the one kept.
		ci.skipBeforeFrames();
		assertEquals(1, ci.getFrameCount());
		assertSame(bbs[2], ci.getUnUsedChannelDataInfo(0).getUniqueAdcbuf());
		assertSame(bbs[3], ci.getUnUsedChannelDataInfo(1).getUniqueAdcbuf());

		ci.reset('T');
		// 0x02 sets a single bit, so one channel is on; the channel count read afterwards is still
		// 2.
		assertEquals(1, ci.setChannelStatus(0x02));
		ci.gatherEnoughChannelDataInfos(1);
		assertEquals(2, ci.getChannelCount());
		assertNull(ci.getUnUsedChannelDataInfo(0).getUniqueAdcbuf());
	}
}
