/*
 * Polls the device for ball events and routes them to configured ball actions, before each mission
 * run. The constructor subclasses BallActionControl2, sets up its actions and loads their settings
 * from the session properties. It then registers it as a listener on a PropertyChangeSupport that
 * the BallEventHandler fires into, so raw responses reach the action control. Settings are
 * persisted on exit, and enable changes resync the LED with the runtime state.
 */
package com.brinodex.uppersoft.vds.source.comm;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.global.OperateBlocker;
import com.brinodex.uppersoft.dso.machine.aspect.IStopable;
import com.brinodex.uppersoft.dso.source.comm.AbsInterCommunicator;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.device.interpret.util.Sendable;
import com.brinodex.uppersoft.vds.machine.InfiniteDaemonTiny0;
import com.brinodex.uppersoft.vds.machine.TinyMachine;
import com.brinodex.uppersoft.vds.pen.Submitor2_Pen;
import com.brinodex.uppersoft.vds.source.comm.data.GetDataRunner2;
import com.brinodex.uppersoft.vds.util.Pref;
import com.brinodex.uppersoft.vds.util.TimeMeasure;
import com.brinodex.vds.ball.control.BallCommandControl;
import com.brinodex.vds.ball.handle.BallEventHandler;
import com.brinodex.vds.ball.select.BallActionControl2;
import com.brinodex.vds.firm.protocol.AddValueAttachCommand;

import java.beans.PropertyChangeSupport;

public class InfiniteDaemonTiny extends InfiniteDaemonTiny0 {
	public static final int EVENT_FETCH_GAP = 100;
	public static final String 
			KEYS_RECEIVE = "KeysReceive";
	public static final int KEY_EVENT_LEN = 8;
	/**
	 * Reused by every poll. It is sized to the fixed event length the device answers with.
	 */
	private byte[] TRG_RESPONSE_BUF = new byte[KEY_EVENT_LEN];
	private TimeMeasure tm_key = new TimeMeasure();
	private PropertyChangeSupport broadcast = new PropertyChangeSupport(this);
	private BallActionControl2 bac;

	public InfiniteDaemonTiny(final DataHouse dh, MainWindow mw, JobQueueDispatcher df, AbsInterCommunicator ic, IStopable ca,
			GetDataRunner2 gdr) {
		super(dh, mw, df, ic, ca, gdr);

		OperateBlocker ob = ca.getOperateBlocker();
		BallCommandControl bcc = new BallCommandControl();

		// Every enable change resyncs the LED. The anonymous subclass leaves defaultChoice empty,
		// so no default action runs.
		bac = new BallActionControl2(ob, new BallActionControl2.ActionHandler() {
			@Override
			public void syncOnEnable(boolean enable) {
				InfiniteDaemonTiny.this.synLEDAnyTime(dh);
			}
		}) {
			@Override
			public void defaultChoice() {
			}
		};
		bcc.setupAllBallActions(bac, mw, ob);

		bac.load(cm.getConfig().getSessionProperties());

		// The handler only receives the broadcast object, so bac hears ball events solely through
		// this registration.
		broadcast.addPropertyChangeListener(bac);
		handler = new BallEventHandler(broadcast);
	}

	protected void synLEDAnyTime(DataHouse dh) {
		boolean run = dh.controlManager.isRuntime();
		// The cast requires the factory's current submitable to be a Submitor2_Pen; any other type
		// throws ClassCastException.
		Submitor2_Pen sbm = (Submitor2_Pen) SubmitorFactory.getSubmitable();
		sbm.syncLED(run);
		// Outside runtime, the dispatcher's queue is dealt with right after the LED sync.
		if (!run)
			dh.getControlApps().getJobQueueDispatcher().dealQueue();
	}

	public BallActionControl2 getBallActionControl2() {
		return bac;
	}

	public ControlManager getControlManager() {
		return cm;
	}

	@Override
	public void onExit(Pref p) {
		bac.persist(p);
	}

	public final static AddValueAttachCommand ballEventAddress = new AddValueAttachCommand("ballEventAddress",
			4098, 2, 0);

	private BallEventHandler handler;

	// Polls the ball event register at most once per EVENT_FETCH_GAP
	protected void receiveKeyEvent() {
		tm_key.stop();
		// The gap must be strictly exceeded: a measured value of exactly 100 skips this poll.
		boolean event_key = (tm_key.measure() > EVENT_FETCH_GAP);
		if (event_key) {
			ICommunicateManager ism = sm;

			int wn = Sendable.writeCommmand(ism, ballEventAddress);
			// Both failure exits return before tm_key.start(), so the timer is not restarted after
			// a failed write or read.
			if (wn <= 0)
				return;

			byte[] rep = TRG_RESPONSE_BUF;
			int rn = ism.acceptResponse(rep, TRG_RESPONSE_BUF.length);
			if (rn <= 0)
				return;
			handler.handleBallEvent(rep);

			tm_key.start();
		}
	}

	@Override
	protected void preMissionRun() {
		// Polling happens only when the machine reports that ball events should be fetched.
		boolean b = ((TinyMachine) cm.getMachine()).isFetchBallEvent();
		if (b)
			receiveKeyEvent();
	}
}
