package com.brinodex.uppersoft.odp.communication.usb;

public interface IUSBProtocol {
	/** Requests by index (Configuration.usbRequestCMDidx): 0 reads the supply's status. */
	public static final String[] CMDS = { "&SYNCHRO,0,686#" };
}
