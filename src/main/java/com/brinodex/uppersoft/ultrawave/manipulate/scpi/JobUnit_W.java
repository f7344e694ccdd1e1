package com.brinodex.uppersoft.ultrawave.manipulate.scpi;

import com.brinodex.uppersoft.ultrawave.communication.loop.JobUnit_M;

/**
 * A text command and its reply.
 */
public class JobUnit_W extends JobUnit_M {
	public JobUnit_W(String cmd) {
		super(cmd.getBytes(), new byte[1024]);
	}
}
