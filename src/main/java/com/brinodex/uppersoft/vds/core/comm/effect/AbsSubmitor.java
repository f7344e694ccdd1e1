/*
 * Base submitter: addJobUnit forwards each job to the JobQueueDispatcher given at construction,
 * where it may merge into the last queued job. sendRun and forceTrg are left to subclasses. The
 * other hooks do nothing or return false unless overridden.
 */
package com.brinodex.uppersoft.vds.core.comm.effect;

import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit;

/**
 * Turns setting changes into jobs on the queue.
 */
public abstract class AbsSubmitor implements Submitable, JobUnitDealer {
	protected JobQueueDispatcher jqd;

	public AbsSubmitor(JobQueueDispatcher jqd) {
		this.jqd = jqd;
	}

	protected boolean isRecommendOptimize() {
		return false;
	}

	protected void resetMark() {
	}

	public void addJobUnit(JobUnit j) {
		jqd.addJobUnit(j);
	}

	public void prepare() {
	}
}
