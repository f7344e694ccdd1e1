/*
 * Writes a fixed request and, in the same job, reads the answer into the array given at
 * construction. doJob runs interact and then afterJob, and betweenReqNRes is a hook between the
 * write and the read.
 */
package com.brinodex.uppersoft.vds.core.comm.job;

import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;

/**
 * A request of fixed bytes, with an answer read into re_arr when one is expected.
 */
public class JobUnit_I extends JobUnit {
	protected byte[] req, re_arr;
	protected int reqNum, resNum;

	public JobUnit_I(byte[] req) {
		this(req, null);
	}

	public JobUnit_I(byte[] req, byte[] res) {
		this.req = req;
		re_arr = res;
	}

	protected void betweenReqNRes() {
	}

	protected void interact(ICommunicateManager sm, byte[] req, byte[] res) {
		reqNum = sm.write(req, req.length);
		betweenReqNRes();
		// With the one-argument constructor re_arr is null, so nothing is read and resNum stays 0.
		if (res != null)
			resNum = sm.acceptResponse(res, res.length);
	}

	public int getReqNum() {
		return reqNum;
	}

	public int getResNum() {
		return resNum;
	}

	public void doJob(ICommunicateManager sm) {
		interact(sm, req, re_arr);
		afterJob(sm);
	}
}
