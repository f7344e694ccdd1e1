/*
 * Builds the trackball actions and registers them on a BallActionControl2 for the main window.
 * Timebase and horizontal trigger position are added as horizontal actions, and voltbase and zero
 * position as vertical ones. Next-action, autoset, force and sweep-once go on the tap list,
 * run/stop becomes the press action, and a probe action is set separately. The actions share the
 * OperateBlocker, change settings through the ControlManager and window panes, and report results
 * with prompt. Timebase and voltbase buffer offsets over a time window before stepping, while
 * trigger position, zero position and probe apply each offset at once.
 */
package com.brinodex.vds.ball.control;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.global.OperateBlocker;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.mode.control.AimStatus;
import com.brinodex.uppersoft.dso.mode.control.TimeControl;
import com.brinodex.uppersoft.dso.model.WaveFormManager;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.view.sub.DetailPane;
import com.brinodex.uppersoft.dso.view.sub.InfoBlockAction;
import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.vds.data.Range;
import com.brinodex.vds.ball.action.BlockCheckBallAction;
import com.brinodex.vds.ball.action.CustomizeStepBallAction;
import com.brinodex.vds.ball.select.BallActionControl2;
import com.brinodex.vds.i18n.Messages;

import java.awt.Window;
import java.beans.PropertyChangeEvent;

public class BallCommandControl {

	/**
	 * Divisors passed to getDeltaMod: with 8, a timebase sum of 8 gives 2 steps, while voltbase
	 * uses 10.
	 */
	public final static int 
		BaseIndexMod_TB = 8,	//horizontal 
		BaseIndexMod_VB = 10;	//vertical

	/**
	 * Action ids; "Ball.Action." plus the id is also the message key for each display name.
	 */
	public final static String 
		ACTION_SINGLE_RUN = "single_run",
	
		ACTION_FORCE = "force",
		ACTION_RUN_STOP = "run_stop",
		ACTION_HTP = "htp",
	
		ACTION_POS0 = "pos0",
		ACTION_VOLTBASE = "voltbase",
		ACTION_TIMEBASE = "timebase",
	
		ACTION_PROBE = "probe_change",
		ACTION_AUTOSET = "autoset",
		ACTION_SWEEPONCE = "sweepOnce",

		ACTION_NEXTACTION = "next_action"
		;
	
	public void setupAllBallActions(final BallActionControl2 bac, final MainWindow mw, OperateBlocker ob) {
		DataHouse dh = mw.getDataHouse();
		final Window wnd = mw.getWindow();
		ControlManager cm = dh.controlManager;

		bac.addVectorHAction(new CustomizeStepBallAction(ACTION_TIMEBASE, ob) {
			@Override
			public void act(int _offset) {			
				// Calls made inside the window stop here; only the call that closes the window
				// steps the timebase with the summed offset.
				int offset = getDelayOffset(_offset);
				if (isHoldAsInvalid(offset) )	return;
				
				TimeControl tc = cm.getTimeControl();
					int delta = getDeltaMod(offset, BaseIndexMod_TB);
				// The status is taken before the step, so Min or Max means the index was already
				// at that end when the move was asked for.
				AimStatus as = validateDeltaIndex(delta, tc);
				DetailPane dp = mw.getToolPane().getDetailPane();
				dp.removeTBOwnedComboBox();
				dp.nextTimeBase(delta);
				
				String aim = tc.getTimebaseLabel(tc.getTimebaseIdx());
				// The prompt shows the raw sum and the step count, for example "(20 => 3)" for a
				// sum of 20.
				String dbt = "("+ offset + " => " + delta +")";
				prompt(wnd, dbt + getBehaviorStatement(this, as, aim));
			}

			public AimStatus validateDeltaIndex(int delta, TimeControl tc) {

				int idx = tc.getTimebaseIdx();
				if (idx <= 0 && delta < 0)
					return AimStatus.Min;
				// The upper bound is the last timebase index, getTimebaseNumber() - 1.
				if (idx >= tc.getTimeConfProvider().getTimebaseNumber() - 1	&& delta > 0)
					return AimStatus.Max;
				return AimStatus.Pass;
			}
		});

		//HTP
		bac.addVectorHAction(new CustomizeStepBallAction(ACTION_HTP, ob) {
			@Override
			public void act(int offset) {
				boolean operatable = Platform.getControlApps().interComm.
								isTimeOperatableNTryGetDM();
				// Nothing happens when the interComm check returns false.
				if(!operatable)
					return;
					
				TimeControl tc = cm.getTimeControl();
				AimStatus as = validateDeltaIndex(offset, tc);
				
				// Unlike timebase, the offset here is applied unbuffered and unscaled; listeners
				// are then notified and the X values recomputed.
				tc.c_addHorizontalTriggerPosition(offset);
				cm.pcs.firePropertyChange("onHTPChanged", null,
						null);
				cm.mcctr.computeXValues();
				
				String dbt = "("+ offset + ")";
				String aim = tc.getHorizontalTriggerLabel();
				prompt(wnd, dbt + getBehaviorStatement(this, as, aim));
			}
			
			public AimStatus validateDeltaIndex(int delta, TimeControl tc) {
				int htp = tc.getHorizontalTriggerPosition();
				Range horTrgRange = tc.getHorTrgRange();
				if (htp >= horTrgRange.right && delta > 0) {
					return AimStatus.Max;
				} else if (htp <= horTrgRange.left && delta < 0) {
					return AimStatus.Min;
				}
				return AimStatus.Pass;
			}
		});

		//VOLTBASE
		bac.addVectorVAction(new CustomizeStepBallAction(ACTION_VOLTBASE, ob) {
			@Override
			public void act(int _offset) {
				int offset = getDelayOffset(_offset);
				if (isHoldAsInvalid(offset) )	return;
				
				// Only channel 0 is adjusted.
				int chlidx = 0;
					// With mod 10, a summed offset of 25 gives 3 steps and -5 gives -1.
					int delta = getDeltaMod(offset, BaseIndexMod_VB);
				ChannelInfo ci = cm.getWaveFormInfoControl().getWaveForm(chlidx).wfi.ci;
				AimStatus as = validateDeltaIndex(delta, ci);

				InfoBlockAction ibd = mw.getToolPane().getInfoPane().get(chlidx).getInfoBlockDelegate();
				ibd.removeOwnedComboBox();
				ibd.incretSelect(delta);				
				
				String dbt = "("+ offset + " => " + delta +")";
				String aim = ci.getVoltageLabel().toString() + " /" + cm.getDivUnits();
				prompt(wnd, dbt + getBehaviorStatement(this, as, aim));
			}
			
			public AimStatus validateDeltaIndex(int delta, ChannelInfo ci) {
				int idx = ci.getVoltbaseIndex();
				if ((idx <= 0 && delta < 0)){
					return AimStatus.Min;
				}else if (idx >= ci.getVoltageProvider().getVoltageNumber()-1  && delta > 0){
					return AimStatus.Max;
				}
				return AimStatus.Pass;
			}
		});//end of voltbase

		//POS0
		bac.addVectorVAction(new CustomizeStepBallAction(ACTION_POS0, ob) {
			@Override
			public void act(int offset) {
				int chlidx = 0;
				ChannelInfo ci = cm.getWaveFormInfoControl().getWaveForm(chlidx).wfi.ci;
				AimStatus as = validateDeltaIndex(offset, ci);
				
				WaveFormManager wfm = dh.getWaveFormManager();
				WaveForm wf = wfm.getWaveForm(chlidx);
				// Moves the zero line by the raw offset from the current ADC zero. It then
				// recomputes Y values from the new zero and volt value and refreshes the info pane
				// and the main window.
				wfm.setZeroYLoc(wf,
						wf.getPos0ForADC() + offset, true);
				cm.mcctr.computeYValues(ci.getPos0(),
						ci.getVoltValue());

				mw.getToolPane().getInfoPane().updatePos0(ci.getNumber());
				mw.update_Pos0();

				String dbt = "("+ offset + ")";
				String aim = ci.getPos0() / 25.0 + cm.getDivUnits();
				prompt(wnd, dbt + getBehaviorStatement(this, as, aim));
			}
			
			public AimStatus validateDeltaIndex(int delta, ChannelInfo ci) {
				int zero = ci.getPos0();
				int hpr = ci.getHalfPosRange();
				// The zero position is bounded by plus or minus getHalfPosRange().
				if ((zero <= -hpr && delta < 0))
					return AimStatus.Min;
				if ((zero >= hpr && delta > 0))
					return AimStatus.Max;
				return AimStatus.Pass;				
			}
		});

		//**********TAP*********
		//autoset
		BlockCheckBallAction autoset = new BlockCheckBallAction(ACTION_AUTOSET, ob) {
			@Override
			protected void act(int offset) {
				mw.getTitlePane().doAutoset();
				prompt(wnd, Messages.getString("Ball.Action."+ACTION_AUTOSET));
			}
		};

		// Tap actions are added in this order: next-action, autoset, force, sweep-once.
		bac.addTapAction(bac.getGoNextAction());		
		bac.addTapAction(autoset);
		//Force
		bac.addTapAction( new BlockCheckBallAction(ACTION_FORCE, ob) {
			@Override
			protected void act(int offset) {
				SubmitorFactory.getSubmitable().forceTrg();
				prompt(wnd, Messages.getString("Ball.Action."+ACTION_FORCE));
			}
		});

		BlockCheckBallAction sweep_once_action = new BlockCheckBallAction(
				ACTION_SWEEPONCE, ob) {
			@Override
			protected void act(int offset) {
				mw.getTitlePane().askSweepOnce();
				prompt(wnd, Messages.getString("Ball.Action."+ACTION_SWEEPONCE));
			}
		};
		bac.addTapAction(sweep_once_action);

		//run stop
		BlockCheckBallAction runstop = new BlockCheckBallAction(ACTION_RUN_STOP, ob) {			
			@Override
			protected void act(int offset) {
				// This is read before askSwitchRS, so true from isKeepGet selects the stop message
				// and false selects run.
				boolean run = !cm.getIRuntime().isKeepGet();
				mw.getTitlePane().askSwitchRS();
				String t = run ? "Ball.Action.run" : "Ball.Action.stop";
				prompt(wnd, Messages.getString(t));
			}
		};
		// Run/stop is bound to the ball press, not to the tap list.
		bac.setPressBallAction(runstop);

		BlockCheckBallAction probe_action = new BlockCheckBallAction(
				ACTION_PROBE, ob) {
			
			@Override
			protected void act(int offset) {
				int chl = 0;
					ChannelInfo ci = cm.getWaveFormInfoControl().getWaveFormChannelInfo(chl);
					int probe = getProbe(offset);
				 // When channel 0 already uses this probe index, nothing changes and no prompt or
				 // event fires.
				 if( ci.getProbeMultiIdx() == probe)	return;
					           
				ci.setProbeMultiIdx(probe);
				cm.updateChannelVoltValueEverywhere(chl);
				// This local mw comes from Platform and shadows the mw passed in.
				MainWindow mw = Platform.getMainWindow();
				prompt(mw.getWindow(), getName()
						+ ci.getProbeLabelForUse(probe));
				
				cm.pcs.firePropertyChange(new PropertyChangeEvent(cm, "PROBECHANGE", null, null));					
			}
			
			private int getProbe(int offset) {
				// Only the low byte of the offset selects the probe: one specific byte value gives
				// index 0, and any other gives 1.
				offset &= 0xff;
				int pr = 0;
				switch(offset){
				case 0xA5:
					pr = 0;
					break;
				default:
					pr = 1;
				}
				return pr;
			}
		};
		bac.setProbeAction(probe_action);
	}
}
