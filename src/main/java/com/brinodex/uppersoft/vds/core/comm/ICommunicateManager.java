/*
 * Raw byte exchange; JobUnit_I keeps both int results as counts.
 */
package com.brinodex.uppersoft.vds.core.comm;

public interface ICommunicateManager {
	int acceptResponse(byte[] arr, int len);
	int write(byte[] arr, int len);
}
