package com.brinodex.uppersoft.dso.source.comm.effect;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Principle;
import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.core.comm.effect.AbsSubmitor;
import com.brinodex.uppersoft.vds.core.comm.effect.Submitable;

/**
 * Hands out the model's submitor, made by its Principle for the program's job queue.
 */
public class SubmitorFactory {
	private static Principle principle;
	private static JobQueueDispatcher df;
	private static ControlManager cm;
	private static Submitable sb;

	public static void init(Principle p, JobQueueDispatcher jqd, ControlManager c) {
		principle = p;
		df = jqd;
		cm = c;
		reInit();
	}

	public static Submitable getSubmitable() {
		return sb;
	}

	/**
	 * A fresh, prepared submitor.
	 */
	public static Submitable reInit() {
		sb = principle.createSubmitor(df, cm);
		((AbsSubmitor) sb).prepare();
		return sb;
	}
}
