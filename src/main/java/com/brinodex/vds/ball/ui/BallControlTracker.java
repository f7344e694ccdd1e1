package com.brinodex.vds.ball.ui;

import com.brinodex.vds.ball.track.BallTracker;

/**
 * Traces are written only between startRecord and stopRecord.
 */
public interface BallControlTracker extends BallTracker{
	
	// start to record into the file
	void startRecord();
	
	// stop to record
	void stopRecord();
}
