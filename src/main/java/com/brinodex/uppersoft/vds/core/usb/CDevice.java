/*
 * Wraps the logic analyser's USB device class for the oscilloscope's vendor and product ids.
 * Scanning wraps each matched device in this package's IDevice by delegation, open attaches the
 * one handle to a chosen device, and bulk reads and writes pass straight to that handle.
 */
package com.brinodex.uppersoft.vds.core.usb;

import ch.ntb.usb.USBException;

import java.util.ArrayList;
import java.util.List;

/**
 * The oscilloscope's USB device, on the logic analyser's device code: vendor 0x5345, product
 * 0x1234, configuration 1, interface 0.
 */
public class CDevice {
	public static final short IdVendor = 0x5345, IdProduct = 0x1234;

	/**
	 * One handle for these ids, made with the object; open, close and the transfers all act on it.
	 */
	private com.brinodex.uppersoft.logic.communication.usb.CDevice dev = com.brinodex.uppersoft.logic.communication.usb.CDevice
			.getDevice(IdVendor, IdProduct);

	/** Every device of these ids on the bus; none when there is no bus. */
	public static List<IDevice> scanMatchedDevices() throws USBException {
		List<IDevice> l = new ArrayList<IDevice>();
		for (final com.brinodex.uppersoft.logic.communication.usb.IDevice d : com.brinodex.uppersoft.logic.communication.usb.CDevice
				.scanMatchedDevices(IdVendor, IdProduct)) {
			// Each found device is wrapped so callers get this package's IDevice, and every call
			// goes on to the found one.
			l.add(new IDevice() {
				public ch.ntb.usb.Usb_Device getUsb_Device() {
					return d.getUsb_Device();
				}

				public String getSerialNumber() {
					return d.getSerialNumber();
				}

				public void setSerialNumber(String sn) {
					d.setSerialNumber(sn);
				}
			});
		}
		return l;
	}

	public void open(IDevice id) throws USBException {
		com.brinodex.uppersoft.logic.communication.usb.CDevice.simulateOpen(dev, id.getUsb_Device(), 1, 0, -1);
	}

	/**
	 * Closing is skipped when the handle is not open, so a second close does nothing.
	 */
	public void close() throws USBException {
		if (dev.isOpen())
			dev.close();
	}

	public int readBulk(int ep, byte[] data, int size, int timeout, boolean reopenOnTimeout) throws USBException {
		return dev.readBulk(ep, data, size, timeout, reopenOnTimeout);
	}

	public int writeBulk(int ep, byte[] data, int size, int timeout, boolean reopenOnTimeout) throws USBException {
		return dev.writeBulk(ep, data, size, timeout, reopenOnTimeout);
	}
}
