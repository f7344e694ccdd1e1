package com.brinodex.uppersoft.vds.core.comm.job;

import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A request packed by packMJob into a big-endian buffer; name says what it sets.
 */
public abstract class JobUnit_M extends JobUnit {
	public static final int BUFFER_SIZE = 1024;

	protected String name;

	public JobUnit_M(String name) {
		this.name = name;
	}

	protected abstract void packMJob(ByteBuffer bbuf);

	public void doJob(ICommunicateManager sm) {
		ByteBuffer bbuf = ByteBuffer.allocate(BUFFER_SIZE).order(ByteOrder.BIG_ENDIAN);
		packMJob(bbuf);
		sm.write(bbuf.array(), bbuf.position());
		afterJob(sm);
	}

	@Override
	public String toString() {
		return name;
	}
}
