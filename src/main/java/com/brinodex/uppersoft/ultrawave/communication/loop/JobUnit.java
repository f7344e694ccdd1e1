package com.brinodex.uppersoft.ultrawave.communication.loop;

import java.nio.ByteBuffer;

/**
 * One piece of work on the generator, run by LoopControl with the open channel and a buffer.
 */
public abstract class JobUnit {
	public abstract void doJob(IRapidCommunication irc, ByteBuffer buf);
}
