/*
 * Offers a startServer entry point whose body is empty, so calling it has no effect.
 */
package com.brinodex.uppersoft.dso.global;

public class ScpiServer {
	public void startServer() {
	}
}
