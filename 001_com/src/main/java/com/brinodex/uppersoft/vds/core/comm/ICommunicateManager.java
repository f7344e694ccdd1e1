package com.brinodex.uppersoft.vds.core.comm;

public interface ICommunicateManager {
	int acceptResponse(byte[] arg0, int arg1);
	int write(byte[] arg0, int arg1);
}
