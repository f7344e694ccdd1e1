package com.brinodex.uppersoft.vds.core.comm.job;

import java.nio.ByteBuffer;

/**
 * A request packed by packCJob, sent as JobUnit_M sends its own; name says what it sets.
 */
public abstract class JobUnit_C extends JobUnit_M {

	public JobUnit_C(String name) {
		super(name);
	}

	protected abstract void packCJob(ByteBuffer bbuf);

	protected void packMJob(ByteBuffer bbuf) {
		packCJob(bbuf);
	}
}
