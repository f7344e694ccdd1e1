package com.brinodex.uppersoft.vds.core.comm.job;

import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;

/**
 * One exchange with the instrument, run by the job queue on the daemon thread.
 */
public abstract class JobUnit {

	public abstract void doJob(ICommunicateManager sm);

	protected void afterJob(ICommunicateManager sm) {
	}

	/**
	 * True when this job took over the later job j, which then is not queued.
	 */
	public boolean merge(JobUnit j) {
		return false;
	}
}
