package com.brinodex.uppersoft.vds.core.comm.job;

import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A request packed by packCJob into a big-endian buffer; name says what it sets.
 */
public abstract class JobUnit_C extends JobUnit {
	public static final int BUFFER_SIZE = 1024;

	protected String name;

	public JobUnit_C(String name) {
		this.name = name;
	}

	protected abstract void packCJob(ByteBuffer bbuf);

	public void doJob(ICommunicateManager sm) {
		ByteBuffer bbuf = ByteBuffer.allocate(BUFFER_SIZE).order(ByteOrder.BIG_ENDIAN);
		packCJob(bbuf);
		sm.write(bbuf.array(), bbuf.position());
		afterJob(sm);
	}

	@Override
	public String toString() {
		return name;
	}
}
