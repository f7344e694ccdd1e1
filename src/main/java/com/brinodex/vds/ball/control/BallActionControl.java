/*
 * Routes trackball events to the currently chosen actions. A tap event runs the chosen tap action
 * with offset 0. An X or Y event passes its offset to the chosen axis action and then reports the
 * movement to the tracker, if one is set. Actions are registered in separate vector and tap lists
 * and looked up by id. The three current choices are set through setters that move the selection
 * tag from the old action to the new one.
 */
package com.brinodex.vds.ball.control;

import com.brinodex.vds.ball.action.BallAction;
import com.brinodex.vds.ball.handle.BallActionEvent;
import com.brinodex.vds.ball.track.BallTracker;
import com.brinodex.vds.ball.track.EventHandleDelegater;

import java.util.LinkedList;
import java.util.List;

@Deprecated
public class BallActionControl extends EventHandleDelegater {
	
	@Override
	protected void handleBallActionEvent(BallActionEvent bae, String propertyName) {		
		// Events with any other property name are ignored.
		if (propertyName.equals("BALLEVENT") ) {
			int vec = bae.vec;
			int offset = bae.offset;
			
			BallAction ba = null;
			// Only the axis that moved gets the offset; the other stays 0 in the tracker call.
			int x = 0;
			int y = 0;
			// vec: 3 is a tap, 1 the X axis, 2 the Y axis
			if (vec == BallActionEvent.VEC_C){
				ba = getTapAction();
				if (ba != null){
					ba.dealOffset(0);
				}
				return;
				
			}else if (vec == BallActionEvent.VEC_A){
				ba = getVectorXAction();
				x = offset;
			}else if (vec == BallActionEvent.VEC_B){
				ba = getVectorYAction();
				y = offset;
			}

			// A vec matching none of the three constants leaves ba null, so nothing runs and
			// nothing is traced.
			if (ba != null){
				ba.dealOffset(offset);
				
				BallTracker tracer = getTracker();
				if (tracer != null){
					tracer.onBallTrace(bae.a, bae.b, x, y);				
				}
			}
		}
	}

	private List<BallAction> vector_actions = new LinkedList<BallAction>();
	private List<BallAction> tap_actions = new LinkedList<BallAction>();
	public void addVectorAction(BallAction ba){
		vector_actions.add(ba);
	}
	public void addTapAction(BallAction ba){
		tap_actions.add(ba);
	}
	public BallAction getVecBallAction(String id){
		for (BallAction ba : vector_actions){
			if (ba.getId().equals(id)){
				return ba;
			}
		}
		return null;
	}
	
	public BallAction getTapBallAction(String id){
		for (BallAction ba : tap_actions){
			if (ba.getId().equals(id)){
				return ba;
			}
		}
		return null;
	}
	
	public void test_addEmptyActions(){
		addVectorAction(new BallAction("timebase"));
		addVectorAction(new BallAction("voltbase"));
		addVectorAction(new BallAction("zero voltage position"));
		addVectorAction(new BallAction("horizontal trigger position"));
		addTapAction(new BallAction("run / stop"));
		addTapAction(new BallAction("force"));
		addTapAction(new BallAction("single / run"));
	}
	public void test_defaultChoice() {
		setVectorXAction(getVecBallAction("horizontal trigger position"));
		setVectorYAction(getVecBallAction("zero voltage position"));
		setTapAction(getTapBallAction("run / stop"));
	}
	
	public void defaultChoice() {
		
	}

	public void setVectorXAction(BallAction act) {
		setSelectText(vectorXAction, act, "X");
		vectorXAction = act;
	}
	
	public void setVectorYAction(BallAction act) {
		setSelectText(vectorYAction, act, "Y");
		vectorYAction = act;
	}
	
	public void setTapAction(BallAction act) {
		setSelectText(tapAction, act, "Tap");
		tapAction = act;
	}
	
	/**
	 * Clears the tag on the previous choice before tagging the new one, so the current X, Y and
	 * tap actions show "(X) ", "(Y) " or "(Tap) " in front of their names. A null on either side
	 * is skipped.
	 */
	private void setSelectText(BallAction last, BallAction now, String type) {
		if (last != null){
			last.setSelectText(null);
		}
		if (now != null){
			now.setSelectText( "("+ type + ") " );
		}
	}
	
	/**
	 * Passing null through each setter also removes the tags from the old choices.
	 */
	public void clearBalActionChoice(){
		setVectorXAction(null);
		setVectorYAction(null);
		setTapAction(null);
	}
	
	private BallAction 
		vectorXAction,
		vectorYAction,
		tapAction;

	public List<BallAction> getVectorActions() {
		return vector_actions;
	}
	public List<BallAction> getTapActions() {
		return tap_actions;
	}
	
	public BallAction getVectorXAction() {
		return vectorXAction;
	}
	
	public BallAction getVectorYAction() {
		return vectorYAction;
	}
	
	public BallAction getTapAction() {
		return tapAction;
	}
}
