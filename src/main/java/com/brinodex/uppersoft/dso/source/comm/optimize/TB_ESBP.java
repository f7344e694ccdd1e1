/*
 * Writes two mhr-prefixed commands, 'b' with tb as one byte and 'v' with htp as a 4-byte int; it
 * keeps class-only equality, so any two instances are equal.
 */
package com.brinodex.uppersoft.dso.source.comm.optimize;

import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;

import java.nio.ByteBuffer;

public final class TB_ESBP extends EqualableSBP {
	private final int tb;
	private final int htp;

	public TB_ESBP(int tb, int htp) {
		this.tb = tb;
		this.htp = htp;
	}

	@Override
	public void selfPatch(ByteBuffer bbuf) {
		bbuf.put(CommunicateProtocol.mhr).put((byte) 'b').put((byte) tb);
		bbuf.put(CommunicateProtocol.mhr).put((byte) 'v').putInt(htp);
	}

	public String toString() {
		return "c_tb: " + tb + ", htp: " + htp;
	}
}
