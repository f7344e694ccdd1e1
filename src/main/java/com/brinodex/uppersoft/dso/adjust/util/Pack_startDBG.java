package com.brinodex.uppersoft.dso.adjust.util;

import com.brinodex.uppersoft.dso.adjust.aspect.Packable;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;

import java.nio.ByteBuffer;

public class Pack_startDBG implements Packable {

	private boolean b;

	public Pack_startDBG(boolean b) {
		setB(b);
	}

	private void setB(boolean b) {
		this.b = b;
	}

	/**
	 * Same frame as Pack_Save with index 0; the value byte is 1 when b is true, otherwise 0.
	 */
	@Override
	public void packJob(ByteBuffer bbuf) {
		bbuf.put(CommunicateProtocol.pre);
		bbuf.put((byte) 0);
		byte v = (byte) (b ? 1 : 0);
		bbuf.put(v);
		bbuf.put((byte) 0x23);
	}
}
