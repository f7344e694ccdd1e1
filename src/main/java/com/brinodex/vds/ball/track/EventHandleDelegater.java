/*
 * Turns property change events that carry a BallActionEvent into calls to handleBallActionEvent.
 * It also keeps the shared enable flag and the optional tracker that subclasses consult while
 * handling. The flag is saved and restored under "ball.enable", and swiping starts enabled.
 */
package com.brinodex.vds.ball.track;

import com.brinodex.uppersoft.vds.core.aspect.help.ILoadPersist;
import com.brinodex.uppersoft.vds.util.Pref;
import com.brinodex.vds.ball.handle.BallActionEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class EventHandleDelegater implements PropertyChangeListener,BallTrackPlacer,ILoadPersist,EnableDelegate{

	@Override
	public boolean isEnable() {
		return enable_ball_swipe;
	}

	@Override
	public void setEnable(boolean en) {
		enable_ball_swipe = en;
	}
	
	protected boolean enable_ball_swipe = true;

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Object o=evt.getNewValue();
		// Events whose new value is anything else, including null, are dropped.
		if(!(o instanceof BallActionEvent))
			return;
		BallActionEvent bae=(BallActionEvent) o;
		handleBallActionEvent(bae, evt.getPropertyName());
	}

	protected abstract void handleBallActionEvent(BallActionEvent bae,
			String propertyName);

	@Override
	public void persist(Pref p) {
		p.persistBoolean("ball.enable", isEnable());
	}

	@Override
	public void load(Pref p) {
		// Writes the field directly, so a subclass override of setEnable does not run on load.
		enable_ball_swipe = p.loadBoolean("ball.enable");
	}
	
	private BallTracker tracer=null;
	
	@Override
	public void setBallTracker(BallTracker bt) {
		tracer = bt;
	}
	
	public BallTracker getTracker() {
		return tracer;
	}

}
