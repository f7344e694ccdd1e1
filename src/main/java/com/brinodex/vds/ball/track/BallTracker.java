package com.brinodex.vds.ball.track;

/**
 * From BallActionControl2, at most one of x and y is non-zero per call.
 */
public interface BallTracker {

	/**
	 * recevie operation on ball
	 * @param x0
	 * @param y0
	 * @param x
	 * @param y
	 */
	void onBallTrace(int x0,int y0,int x,int y);
}
