package com.brinodex.vds.ball.select;

/**
 * Selection group of a ball action; persist stores the name of the group bound to X.
 */
public enum ActionGroup {
	Horizontal,	// vector action
	Vertical,	// vector action
	Tap;		// zoom,select action
}
