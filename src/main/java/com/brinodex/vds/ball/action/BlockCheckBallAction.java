/*
 * Drops offsets while the shared OperateBlocker reports a block; otherwise they reach act as
 * usual.
 */
package com.brinodex.vds.ball.action;

import com.brinodex.uppersoft.dso.global.OperateBlocker;

public class BlockCheckBallAction extends BallAction {

	private OperateBlocker ob;
	public BlockCheckBallAction(String id, OperateBlocker ob) {
		super(id);
		this.ob = ob;
	}
	@Override
	public void dealOffset(int offset) {
		if (ob.isBlock())
			return;
		super.dealOffset(offset);
	}
	
}
