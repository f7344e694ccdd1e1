/*
 * Adapts USBComm to the IRapidCommunication lifecycle. Unlike the LAN adapter, it opens the device
 * in startOnce and closes it in endOnce around each exchange, while startInit and endFinl do
 * nothing. cancel also does nothing here, so a USB exchange cannot be stopped through this
 * adapter.
 */
package com.brinodex.uppersoft.odp.communication.usb.rapid;

import com.brinodex.uppersoft.odp.communication.usb.IDevice;
import com.brinodex.uppersoft.odp.communication.usb.USBComm;

import java.io.File;

public class RapidUSBCommunication implements IRapidCommunication {

	private USBComm uc;

	public RapidUSBCommunication(IDevice iDevice, final ICommunicationListenerProvider iclp) {
		uc = new USBComm(iDevice, iclp);
	}

	public void cancel() {
	}

	public void endFinl() {
	}

	public void endOnce() {
		uc.close();
	}

	public void startInit() {
	}

	/**
	 * openDevice catches USBException itself, so this never throws it. With a null IDevice it uses
	 * the first matching device found by a scan.
	 */
	public void startOnce() {
		uc.openDevice();
	}

	public String getCommunicaitonErrorMsgKey() {
		return "Err.USBConnect";
	}

	public boolean getData() {
		return uc.getData();
	}

	public String getFileType() {
		return uc.getFileType();
	}

	public boolean setSavedFile(File normalFile) {
		return uc.setSavedFile(normalFile);
	}

	@Override
	public void setcommand(String com, String dataSend) {
		uc.setcommand(com, dataSend);
	}

	@Override
	public String getReply() {
		return uc.getReply();
	}
}
