package com.brinodex.uppersoft.dso.adjust.util;

import com.brinodex.uppersoft.dso.adjust.aspect.Packable;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;

import java.nio.ByteBuffer;

public class Pack_startDBG implements Packable {

	private boolean start;

	public Pack_startDBG(boolean start) {
		setStart(start);
	}

	private void setStart(boolean start) {
		this.start = start;
	}

	/**
	 * Same frame as Pack_Save with index 0; the value byte is 1 when start is true, otherwise 0.
	 */
	@Override
	public void packJob(ByteBuffer bbuf) {
		bbuf.put(CommunicateProtocol.pre);
		bbuf.put((byte) 0);
		bbuf.put((byte) (start ? 1 : 0));
		bbuf.put((byte) 0x23);
	}
}
