/*
 * Declares a single no-argument dispose() call; implementors define what it does.
 */
package com.brinodex.uppersoft.common.aspect;

public interface Disposable {
	public void dispose();
}
