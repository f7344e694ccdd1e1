/*
 * Lets a ball tracker be attached to whatever reports ball movement.
 */
package com.brinodex.vds.ball.track;

public interface BallTrackPlacer {
	void setBallTracker(BallTracker bt);
}
