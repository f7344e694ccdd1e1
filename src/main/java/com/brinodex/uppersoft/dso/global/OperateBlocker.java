/*
 * A volatile flag, set by block and cleared by kickThrough, readable from any thread.
 */
package com.brinodex.uppersoft.dso.global;

public class OperateBlocker {
	private volatile boolean block;

	public void block() {
		block = true;
	}
	public void kickThrough() {
		block = false;
	}
	public boolean isBlock() {
		return block;
	}
}
