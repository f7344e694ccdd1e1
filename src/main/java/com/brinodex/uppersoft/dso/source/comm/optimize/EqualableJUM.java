/*
 * Job unit whose body is written by one patch, so that jobs carrying equal patches merge into one.
 */
package com.brinodex.uppersoft.dso.source.comm.optimize;

import com.brinodex.uppersoft.vds.core.comm.job.JobUnit;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit_M;

import java.nio.ByteBuffer;

public class EqualableJUM extends JobUnit_M {
	private SBPatchable ip;

	public EqualableJUM(SBPatchable ip, String name) {
		super(name);
		this.ip = ip;
	}

	@Override
	protected void packMJob(ByteBuffer bbuf) {
		ip.selfPatch(bbuf);
	}

	@Override
	public boolean merge(JobUnit obj) {
		if (obj == this)
			return true;
		if (obj instanceof EqualableJUM) {
			EqualableJUM that = (EqualableJUM) obj;
			if (that.ip.equals(ip)) {
				that.ip = ip;
				return true;
			}
		} else
			return false;
		return false;
	}

}
