/*
 * Declares localize() with no argument; Localizable2 instead receives the bundle to use.
 */
package com.brinodex.uppersoft.common.aspect;

public interface Localizable {
	public void localize();
}
