/*
 * Writes one command frame: the CommunicateProtocol.pre prefix, then index and value each cut to
 * their low byte (value 300 is sent as 44), then the closing byte 0x23.
 */
package com.brinodex.uppersoft.dso.adjust.util;

import com.brinodex.uppersoft.dso.adjust.aspect.Packable;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;

import java.nio.ByteBuffer;

public class Pack_Save implements Packable {

	private int index;
	private int value;

	public Pack_Save(int idx, int cmd) {
		index = idx;
		value = cmd;
	}

	@Override
	public void packJob(ByteBuffer bbuf) {
		bbuf.put(CommunicateProtocol.pre);
		bbuf.put((byte) index);
		bbuf.put((byte) value);
		bbuf.put((byte) (0x23));
	}
}
