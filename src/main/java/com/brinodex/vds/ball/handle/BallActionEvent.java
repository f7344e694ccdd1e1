/*
 * Mutable payload fired under NAME: vec selects kind, offset carries its amount.
 */
package com.brinodex.vds.ball.handle;

public class BallActionEvent {
	public static final String NAME = "BALLEVENT";
	public final static int VEC_NONE = 0, VEC_A = 1, VEC_B = 2, VEC_C = 3, VEC_BALLPRESS = 4, VEC_PROBE = 5;
	public int offset, a, b;

	public int vec;
}
