/*
 * Trigger modes, each holding its lowercase letter as a byte code.
 */
package com.brinodex.uppersoft.vds.core.comm.effect;

public enum P_TrgMode {
	edge('e'), pulse('p'), slope('s'), video('v');
	public byte code;

	private P_TrgMode(char c) {
		code = (byte) c;
	}
}
