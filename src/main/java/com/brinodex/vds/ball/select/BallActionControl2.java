/*
 * Routes ball events to the chosen actions: vector events go to the collections held by the X and
 * Y label slots, and tap, press and probe events go to their own actions. Every ball event is also
 * passed to the tracker if one is set. The horizontal and vertical collections can be swapped
 * between the X and Y slots, advanced together by the next-action action, and saved to and
 * restored from preferences. The constructor fills only the Z slot; X and Y get their collections
 * in load, so load has to run before vector events or the next action reach them.
 */
package com.brinodex.vds.ball.select;

import com.brinodex.uppersoft.dso.global.OperateBlocker;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.vds.util.Pref;
import com.brinodex.vds.ball.action.BallAction;
import com.brinodex.vds.ball.action.BlockCheckBallAction;
import com.brinodex.vds.ball.handle.BallActionEvent;
import com.brinodex.vds.ball.track.BallTracker;
import com.brinodex.vds.ball.track.EventHandleDelegater;

/**
 * 控制轨迹球 事件处理 <br>
 * 拥有多组动作分类，且在每个分类中可任选动作，动作包括平移动作和缩放相关动作 （active）
 */
public class BallActionControl2 extends EventHandleDelegater{

	private BallActionCollection actions_h = new BallActionCollection(ActionGroup.Horizontal);
	private BallActionCollection actions_v = new BallActionCollection(ActionGroup.Vertical);

	// 可交换的标签
	private LabelSelection lsx = new LabelSelection(Vec.X);
	private LabelSelection lsy = new LabelSelection(Vec.Y);
	private LabelSelection lsz = new LabelSelection(Vec.Z);

	private BallActionCollection tap_actions = new BallActionCollection(ActionGroup.Tap);

	private ActionHandler ah;

	public interface ActionHandler {
		void syncOnEnable(boolean en);
	}

	public BallActionControl2(OperateBlocker ob, ActionHandler ah) {
		this.ah = ah;
		// Advances both vector collections in step, runs the optional next runner, then shows a
		// prompt naming the current X and Y choices.
		toNext_action = new BlockCheckBallAction("next_action", ob) {

			@Override
			protected void act(int offset) {
				
				actions_h.goNext();
				actions_v.goNext();

				fireGoNext();
				prompt(Platform.getMainWindow().getWindow(),new StringBuilder(String.valueOf(getName())).append(" X: ").append(lsx.getBallActionCollection().getSelect().getName())
						.append(" ; Y: ").append(lsy.getBallActionCollection().getSelect().getName()).toString())
;
			}
		};

		lsz.setBallActionCollection(tap_actions);
	}
	
	@Override
	public void setEnable(boolean en) {
		super.setEnable(en);
		
		// The handler is told after the flag is stored, so it sees the new state through isEnable.
		ah.syncOnEnable(en);
	}

	public BlockCheckBallAction getGoNextAction() {
		return toNext_action;
	}

	private Runnable next_runner;

	private void fireGoNext() {
		if (next_runner != null) {
			next_runner.run();
		}
	}

	public BallActionCollection getActions_h() {
		return actions_h;
	}

	public BallActionCollection getActions_v() {
		return actions_v;
	}

	private boolean ignore_action = false;
	protected BlockCheckBallAction toNext_action;

	@Override
	protected void handleBallActionEvent(BallActionEvent bae, String name) {
		// Only events under this property name are handled; all others are ignored.
		if (name.equals("BALLEVENT")) {
			/**
			 * Note:it' focus on compute the difference of ball
			 * location,but pay little attention on transition direction and
			 * use single action for both "x" and "y", if need trace on
			 * transition should record different value for "x" and "y" and
			 * pick them up
			 */
			int vec = bae.vec;
			int offset = bae.offset;
			BallAction ba =null;
			int x = 0,y = 0;
			// With swiping disabled, vector events pick no action and leave x and y at 0, while
			// tap, press and probe actions still fire. For a VEC_B event with offset 7 on a
			// reversed X collection, offset and x become -7 and y stays 0.
			switch(vec)
			{
				case BallActionEvent.VEC_A:
					ba=null;
					if (isEnable()) {
						BallActionCollection bac=getVectorAAction();
						ba = bac.getSelect();
						y = offset = bac.attachSign(offset);
					}
					break;
				case BallActionEvent.VEC_B:
					ba=null;
					if (isEnable()) {
						BallActionCollection bac=getVectorBAction();
						ba = bac.getSelect();
						x = offset = bac.attachSign(offset);
					}
					break;
					
				case BallActionEvent.VEC_C:
					ba=getTapAction();
					break;
				case BallActionEvent.VEC_BALLPRESS:
					ba=press_ball_action;
					break;
					
					
				case BallActionEvent.VEC_PROBE:
					ba=probe_action;
					break;
				default:
					break;
				}
			// Press and probe actions stay null until set, and then nothing is dispatched for
			// those events.
			if (ba!=null && !ignore_action) {
				ba.dealOffset(offset);
			}
			// The tracker gets the event's b and a fields first, then the signed x and y; it is
			// called even when no action ran.
			BallTracker tracer = getTracker();
			if (tracer!=null) {
				tracer.onBallTrace(bae.b, bae.a, x, y);
			}
		}
	}

	public void addVectorHAction(BallAction ba) {
		actions_h.add(ba);
	}

	public void addVectorVAction(BallAction ba) {
		actions_v.add(ba);
	}

	public void addTapAction(BallAction ba) {
		tap_actions.add(ba);
	}

	protected BallActionCollection getVectorAAction() {
		return lsy.getBallActionCollection();
	}

	protected BallActionCollection getVectorBAction() {
		return lsx.getBallActionCollection();
	}

	public BallActionCollection getTapActions() {
		return  tap_actions;
	}
	protected BallAction getTapAction() {
		return  tap_actions.getSelect();
	}

	public void setNextRunner(Runnable next_runner) {
		this.next_runner = next_runner;
	}

	public void setProbeAction(BlockCheckBallAction probe_action) {
		this.probe_action = probe_action;
	}

	public void setPressBallAction(BlockCheckBallAction act) {
		press_ball_action=act;
	}

	protected BlockCheckBallAction probe_action=null,press_ball_action=null;

	@Override
	public void persist(Pref p) {
		super.persist(p);
		// Stores which group sits in the X slot rather than the collection itself, so load can
		// rebuild the pairing.
		p.setProperty("ball.index_x", lsx.getBallActionCollection().getActionGroup().name());
		p.persistInt("ball.h_select", actions_h.getIndex());
		p.persistInt("ball.v_select", actions_v.getIndex());
		p.persistInt("ball.z_select", tap_actions.getIndex());
		p.persistBoolean("ball.h_reverse", actions_h.isReverse());
		p.persistBoolean("ball.v_reverse", actions_v.isReverse());
	}

	@Override
	public void load(Pref p) {
		super.load(p);
		// An unknown stored name makes valueOf throw; the exception is caught and the default
		// pairing, horizontal on X, is kept.
		ActionGroup ag = ActionGroup.Horizontal;
		String n = p.getProperty("ball.index_x");
		if (n!=null) {
			try {
				ag = ActionGroup.valueOf(n);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ag==null)
			ag = ActionGroup.Horizontal;
		lsx.setBallActionCollection(ag==ActionGroup.Horizontal?actions_h:actions_v);
		lsy.setBallActionCollection(ag==ActionGroup.Horizontal?actions_v:actions_h);
		
		// select ignores an index outside the current list, so a stale saved index leaves the
		// choice where it was.
		int v=p.loadInt("ball.h_select");
		actions_h.select(v);
		v=p.loadInt("ball.v_select");
		actions_v.select(v);
		v=p.loadInt("ball.z_select");
		tap_actions.select(v);
		boolean b=p.loadBoolean("ball.h_reverse");
		actions_h.setReverse(b);
		b=p.loadBoolean("ball.v_reverse");
		actions_v.setReverse(b);
	}

	public void swtich_x_y() {
		// Setting each slot again also relabels its collection, so the labels follow the slots.
		BallActionCollection bacx = lsx.getBallActionCollection();
		BallActionCollection bacy = lsy.getBallActionCollection();
		lsx.setBallActionCollection(bacy);
		lsy.setBallActionCollection(bacx);
	}
	
	public BallActionCollection getBallActionCollection(Vec v) {
		// Any Vec other than X, including Z, yields the Y slot's collection.
		return (v==Vec.X?lsx:lsy).getBallActionCollection();
	}
	
	public void defaultChoice() {
	}
	
	protected void clearBalActionChoice() {
	}
}
