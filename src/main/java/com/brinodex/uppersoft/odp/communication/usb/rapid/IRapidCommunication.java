package com.brinodex.uppersoft.odp.communication.usb.rapid;

/**
 * One exchange with the supply over a transport: setcommand, startInit, startOnce, getData,
 * endOnce, endFinl; getReply then returns the reply.
 */
public interface IRapidCommunication {
	void setcommand(String com, String dataSend);

	String getReply();

	void startInit();

	void startOnce();

	boolean getData();

	void endOnce();

	void endFinl();

	/** the bundle key of the message shown when getData fails */
	String getCommunicaitonErrorMsgKey();
}
