/*
 * Adapts LANComm to the IRapidCommunication lifecycle. startInit connects and endFinl closes,
 * while startOnce and endOnce do nothing, so one connection serves every exchange between them.
 * Commands, exchanges, replies, cancel and file saving are passed straight to LANComm.
 */
package com.brinodex.uppersoft.odp.communication.usb.rapid;

import com.brinodex.uppersoft.odp.communication.lan.LANComm;

import java.io.File;

public class RapidLANCommunication implements IRapidCommunication {

	private LANComm lc;

	public RapidLANCommunication(String address, final ICommunicationListenerProvider iclp) {
		// The address must be "host:port", for example "host:5025" gives ip "host" and port 5025.
		// Without a colon, add[1] throws ArrayIndexOutOfBoundsException, and a non-numeric port
		// throws NumberFormatException.
		String[] add = address.split(":");
		String ip = add[0];
		int port = Integer.parseInt(add[1]);
		lc = new LANComm(ip, port, iclp);
	}

	public void cancel() {
		lc.cancelTransaction();
	}

	public void endFinl() {
		lc.close();
	}

	public void endOnce() {
	}

	public void startInit() {
		lc.connect();
	}

	public void startOnce() {
	}

	public String getCommunicaitonErrorMsgKey() {
		return "Err.LANConnect";
	}

	public boolean getData() {
		return lc.getData();
	}

	public String getFileType() {
		return lc.getFileType();
	}

	public boolean setSavedFile(File normalFile) {
		return lc.setSavedFile(normalFile);
	}

	@Override
	public void setcommand(String com, String dataSend) {
		lc.setcommand(com, dataSend);
	}

	/** the reply of the last exchange */
	@Override
	public String getReply() {
		return lc.getReply();
	}

}
