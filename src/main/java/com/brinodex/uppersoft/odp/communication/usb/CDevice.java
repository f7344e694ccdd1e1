/*
 * Wraps the logic analyser's USB CDevice for the supply. Each instance holds one such device and
 * passes open checks, bulk reads and writes, close and reset straight to it. Scanning wraps each
 * matched device in a MatchedDevice. A MatchedDevice takes its interface, configuration, alternate
 * setting and endpoints from the logic side's IUSBProtocol constants, not from the wrapped device.
 * simulateOpen hands those values, with the USB device, to the logic side's simulateOpen.
 */
package com.brinodex.uppersoft.odp.communication.usb;

import ch.ntb.usb.USBException;
import ch.ntb.usb.Usb_Device;

import com.brinodex.uppersoft.logic.communication.IUSBProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The supply's USB device on ch.ntb.usb, through the logic analyser's CDevice (same vendor and
 * product ids, endpoints and interface).
 */
public class CDevice {
	private com.brinodex.uppersoft.logic.communication.usb.CDevice dev;

	public static CDevice getDevice(short idVendor, short idProduct) {
		CDevice d = new CDevice();
		d.dev = com.brinodex.uppersoft.logic.communication.usb.CDevice.getDevice(idVendor, idProduct);
		return d;
	}

	/**
	 * Each matched device is wrapped in turn, so the list keeps the scan order, and serial numbers
	 * are read and set through the wrapper.
	 */
	public static List<IDevice> scanMatchedDevices(short idVendor, short idProduct) throws USBException {
		List<IDevice> list = new ArrayList<IDevice>();
		for (com.brinodex.uppersoft.logic.communication.usb.IDevice d : com.brinodex.uppersoft.logic.communication.usb.CDevice
				.scanMatchedDevices(idVendor, idProduct))
			list.add(new MatchedDevice(d));
		return list;
	}

	/**
	 * Opens dev's wrapped device on iDevice's USB device with iDevice's configuration, interface
	 * and alternate setting; for a MatchedDevice these are the fixed protocol values.
	 */
	public static void simulateOpen(CDevice dev, IDevice iDevice) throws USBException {
		com.brinodex.uppersoft.logic.communication.usb.CDevice.simulateOpen(dev.dev, iDevice.getUsb_Device(),
				iDevice.getBConfigurationValue(), iDevice.getBInterfaceNumber(), iDevice.getBAlternateSetting());
	}

	public boolean isOpen() {
		return dev.isOpen();
	}

	/**
	 * reopenOnTimeout is passed through unchanged, so the wrapped device decides what happens on a
	 * timeout, for reads as well as writes.
	 */
	public int writeBulk(int out_ep_address, byte[] data, int size, int timeout, boolean reopenOnTimeout)
			throws USBException {
		return dev.writeBulk(out_ep_address, data, size, timeout, reopenOnTimeout);
	}

	public int readBulk(int in_ep_address, byte[] data, int size, int timeout, boolean reopenOnTimeout)
			throws USBException {
		return dev.readBulk(in_ep_address, data, size, timeout, reopenOnTimeout);
	}

	public void close() throws USBException {
		dev.close();
	}

	public void reset() throws USBException {
		dev.reset();
	}

	/** A matched device with the endpoints and interface that the instruments of this maker use. */
	static class MatchedDevice implements IDevice {
		private com.brinodex.uppersoft.logic.communication.usb.IDevice d;

		MatchedDevice(com.brinodex.uppersoft.logic.communication.usb.IDevice d) {
			this.d = d;
		}

		public Usb_Device getUsb_Device() {
			return d.getUsb_Device();
		}

		public String getSerialNumber() {
			return d.getSerialNumber();
		}

		public void setSerialNumber(String sn) {
			d.setSerialNumber(sn);
		}

		/**
		 * These settings and the endpoints ignore d and return the logic side's protocol
		 * constants, so every matched device reports the same values.
		 */
		public int getBAlternateSetting() {
			return IUSBProtocol.DevAltinterface;
		}

		public int getBConfigurationValue() {
			return IUSBProtocol.DevConfiguration;
		}

		public int getBInterfaceNumber() {
			return IUSBProtocol.DevInterface;
		}

		public int getReadEndpoint() {
			return IUSBProtocol.ReadEndpoint;
		}

		public int getWriteEndpoint() {
			return IUSBProtocol.WriteEndpoint;
		}
	}
}
