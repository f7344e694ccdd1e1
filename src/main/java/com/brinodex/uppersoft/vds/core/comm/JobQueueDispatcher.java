package com.brinodex.uppersoft.vds.core.comm;

import com.brinodex.uppersoft.vds.core.comm.effect.JobUnitDealer;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit;

import java.util.LinkedList;

/**
 * The queue of jobs for the instrument; any thread adds, the daemon thread runs them in order.
 */
public class JobQueueDispatcher implements JobUnitDealer {
	private LinkedList<JobUnit> queue = new LinkedList<JobUnit>();
	private ICommunicateManager sm;

	public JobQueueDispatcher(ICommunicateManager sm) {
		this.sm = sm;
	}

	/**
	 * A job that the last queued one merges is not queued again.
	 */
	public synchronized void addJobUnit(JobUnit j) {
		if (!queue.isEmpty() && queue.getLast().merge(j))
			return;
		queue.add(j);
	}

	public void dealQueue() {
		JobUnit j;
		while ((j = poll()) != null)
			j.doJob(sm);
	}

	private synchronized JobUnit poll() {
		return queue.poll();
	}
}
