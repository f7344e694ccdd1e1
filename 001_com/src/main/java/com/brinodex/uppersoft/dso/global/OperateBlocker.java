package com.brinodex.uppersoft.dso.global;

/**
 * Closed from the start of a deep-memory fetch until it is done.
 */
public class OperateBlocker {
	private volatile boolean blocked;

	public void block() {
		blocked = true;
	}

	public void kickThrough() {
		blocked = false;
	}
}
