/*
 * Reads and sets an on/off flag for ball handling.
 */
package com.brinodex.vds.ball.track;

public interface EnableDelegate {

	public abstract boolean isEnable();

	public abstract void setEnable(boolean en);

}
