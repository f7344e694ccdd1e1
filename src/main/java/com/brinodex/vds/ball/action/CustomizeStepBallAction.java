/*
 * Adds stepping helpers for blocker-checked actions: summing offsets over a time window, scaling
 * sums to index steps, and building min, max or pass status text.
 */
package com.brinodex.vds.ball.action;

import com.brinodex.uppersoft.dso.global.OperateBlocker;
import com.brinodex.uppersoft.dso.mode.control.AimStatus;
import com.brinodex.vds.i18n.Messages;

public class CustomizeStepBallAction extends BlockCheckBallAction {

	public CustomizeStepBallAction(String name, OperateBlocker ob) {
		super(name, ob);
	}
	
	private long st = 0;
	private int value_hold = 0;
	//200ms
	public final static int time_window = 200;
	
	public final static int INVALID_OFFSET = Integer.MAX_VALUE;
	protected String getBehaviorStatement(BallAction ba, AimStatus as, String aim) {
		String t = ba.getName();	
		switch(as){
		case Min:
		case Max:
			return t + Messages.getString("Value.alreadyTo") + 
							Messages.getString("Value."+as);
		case Pass:
		default:
			return t + (aim == null ? " error!" : aim);
		}
	}

	/**
	 * Rounds away from zero after integer division, so a nonzero offset moves at least one step.
	 * With mod 8, offset 3 gives 1, 17 gives 3 and -3 gives -1, while 0 gives -1.
	 */
	protected static int getDeltaMod(int offset, int BaseIndexMod) {
		if (offset>0)	return offset/ BaseIndexMod + 1;
		return - ((-offset)/BaseIndexMod + 1);
	}
	
	/**
	 * The first call only opens the window and discards its offset. Later calls add to the sum,
	 * and once 200 ms have passed since the start they return the sum and reset; before that they
	 * return INVALID_OFFSET.
	 */
	protected int getDelayOffset(int offset) {
		if (st == 0){
			st = System.currentTimeMillis();
			value_hold = 0;
			return INVALID_OFFSET;
		}
		value_hold += offset;
		if (System.currentTimeMillis() - st >= time_window ){
			st = 0;
			return value_hold;
		}
		return INVALID_OFFSET;
	}

	protected boolean isHoldAsInvalid(int offset){
		if (offset == INVALID_OFFSET)
			return true;
		return false;
	}
}
