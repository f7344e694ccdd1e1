/*
 * Accepts jobs; implemented by the dispatcher and by submitters forwarding to it.
 */
package com.brinodex.uppersoft.vds.core.comm.effect;

import com.brinodex.uppersoft.vds.core.comm.job.JobUnit;

public interface JobUnitDealer {
	void addJobUnit(JobUnit ju);
}
