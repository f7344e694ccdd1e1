/*
 * Picks a transport by config.portType, ignoring case: "USB" uses config.iDevice, "LAN" uses
 * config.address, and any other value is treated as a serial port name opened with 115200, 8, 1,
 * 0.
 */
package com.brinodex.uppersoft.odp.communication.usb.rapid;

import com.brinodex.uppersoft.odp.pref.Configuration;

public class RapidCommunicationFactory {

	public final static IRapidCommunication getRapidCommunication(Configuration config,
			ICommunicationListenerProvider iclp) {
		IRapidCommunication rcomm;
		String portType = config.portType;
		if (portType.equalsIgnoreCase("USB")) {
			rcomm = new RapidUSBCommunication(config.iDevice, iclp);
		} else if (portType.equalsIgnoreCase("LAN")) {
			rcomm = new RapidLANCommunication(config.address, iclp);
		} else {
			rcomm = new RapidSerialCommunication(portType, 115200, 8, 1, 0, iclp);
		}
		return rcomm;
	}
}
