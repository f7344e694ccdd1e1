package com.brinodex.uppersoft.vds.core.comm;

public interface ICommunicateManager {
	int acceptResponse(byte[] arr, int i);
	int write(byte[] arr, int i);
}
