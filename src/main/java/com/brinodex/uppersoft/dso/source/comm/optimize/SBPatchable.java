/*
 * Contract for objects that write their own command bytes into a buffer.
 */
package com.brinodex.uppersoft.dso.source.comm.optimize;

import java.nio.ByteBuffer;

public interface SBPatchable {
	void selfPatch(ByteBuffer bbuf);
}
