/*
 * Declares access to a USB device handle and a settable serial number.
 */
package com.brinodex.uppersoft.logic.communication.usb;

import ch.ntb.usb.Usb_Device;

public interface IDevice {
	public Usb_Device getUsb_Device();

	public String getSerialNumber();

	public void setSerialNumber(String serialNumber);
}
