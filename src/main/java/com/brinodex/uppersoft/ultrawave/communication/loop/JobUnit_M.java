package com.brinodex.uppersoft.ultrawave.communication.loop;

import java.nio.ByteBuffer;

/**
 * Writes a message and reads the reply into re_arr; afterJob then sees the reply's length in
 * getResNum (0 or less: no reply).
 */
public class JobUnit_M extends JobUnit {
	private byte[] send;
	public byte[] re_arr;
	private int resNum;

	public JobUnit_M(byte[] send, byte[] recv) {
		this.send = send;
		this.re_arr = recv;
	}

	@Override
	public void doJob(IRapidCommunication irc, ByteBuffer buf) {
		resNum = irc.write(send, 0, send.length) > 0 ? irc.read(re_arr, 0, re_arr.length) : -1;
		afterJob(irc, buf);
	}

	protected void afterJob(IRapidCommunication irc, ByteBuffer buf) {
	}

	public int getResNum() {
		return resNum;
	}
}
