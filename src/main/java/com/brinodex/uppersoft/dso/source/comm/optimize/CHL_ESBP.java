/*
 * Builds the protocol bytes that set one channel's value for a given mode, and decides when two
 * such settings count as the same.
 */
package com.brinodex.uppersoft.dso.source.comm.optimize;

import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.vds.core.comm.effect.P_Channel;

import java.nio.ByteBuffer;

public final class CHL_ESBP extends EqualableSBP {
	private final int v;
	private final P_Channel mode;
	private final int chl;

	public CHL_ESBP(int v, P_Channel mode, int chl) {
		this.v = v;
		this.mode = mode;
		this.chl = chl;
	}

	@Override
	public void selfPatch(ByteBuffer bbuf) {
		// The layout is the mch marker, the channel byte, the mode code, then the value: a 4-byte
		// int for POS0 and a single truncated byte for any other mode.
		bbuf.put(CommunicateProtocol.mch).put((byte) chl);
		bbuf.put(mode.code);
		if (mode == P_Channel.POS0) {
			bbuf.putInt(v);
		} else
			bbuf.put((byte) v);
	}

	@Override
	protected boolean isEquals(EqualableSBP obj) {
		if (!super.isEquals(obj))
			return false;
		if (obj instanceof CHL_ESBP) {
			CHL_ESBP that = (CHL_ESBP) obj;
			if (mode.equals(that.mode) && chl == that.chl)
				return true;
		} else
			return false;
		return false;
	}

	public String toString() {
		if (mode == P_Channel.POS0)
			return "c_chl_pos0: " + v;
		else if (mode == P_Channel.VB)
			return "c_chl_vb: " + v;
		else
			return "c_chl";
	}
}
