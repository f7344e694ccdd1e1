/*
 * Describes one matched USB device: its library device handle, a settable serial number, and the
 * configuration, interface, alternate setting and bulk endpoints used to reach it.
 */
package com.brinodex.uppersoft.odp.communication.usb;

import ch.ntb.usb.Usb_Device;

public interface IDevice {
	public abstract Usb_Device getUsb_Device();

	public abstract String getSerialNumber();

	public abstract void setSerialNumber(String sn);

	public abstract int getBAlternateSetting();

	public abstract int getBConfigurationValue();

	public abstract int getBInterfaceNumber();

	public abstract int getReadEndpoint();

	public abstract int getWriteEndpoint();
}
