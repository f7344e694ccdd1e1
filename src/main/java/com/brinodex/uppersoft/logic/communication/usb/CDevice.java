package com.brinodex.uppersoft.logic.communication.usb;

import ch.ntb.usb.LibusbJava;
import ch.ntb.usb.USBException;
import ch.ntb.usb.USBTimeoutException;
import ch.ntb.usb.Usb_Bus;
import ch.ntb.usb.Usb_Device;
import ch.ntb.usb.Usb_Device_Descriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * A USB device of one vendor and product id, opened on a device that the caller picks from
 * scanMatchedDevices.
 */
public class CDevice {
	private short idVendor, idProduct;
	private long handle;
	private int dev_interface;

	private CDevice(short idVendor, short idProduct) {
		this.idVendor = idVendor;
		this.idProduct = idProduct;
	}

	public static CDevice getDevice(short idVendor, short idProduct) {
		return new CDevice(idVendor, idProduct);
	}

	/** Every device on the buses with these ids; none when there is no bus. */
	public static List<IDevice> scanMatchedDevices(short idVendor, short idProduct) throws USBException {
		LibusbJava.usb_init();
		LibusbJava.usb_find_busses();
		LibusbJava.usb_find_devices();
		List<IDevice> list = new ArrayList<IDevice>();
		for (Usb_Bus bus = LibusbJava.usb_get_busses(); bus != null; bus = bus.getNext()) {
			for (Usb_Device dev = bus.getDevices(); dev != null; dev = dev.getNext()) {
				Usb_Device_Descriptor desc = dev.getDescriptor();
				if (desc.getIdVendor() == idVendor && desc.getIdProduct() == idProduct)
					list.add(new MatchedDevice(dev));
			}
		}
		return list;
	}

	/**
	 * Opens the given device, sets its configuration, claims the interface and sets the alternate
	 * setting (none when altinterface is -1). A handle left open by an earlier run is closed first.
	 */
	public static void simulateOpen(CDevice dev, Usb_Device usbDevice, int configuration, int dev_interface,
			int altinterface) throws USBException {
		if (dev.isOpen())
			dev.close();
		long h = LibusbJava.usb_open(usbDevice);
		if (h == 0)
			throw new USBException("LibusbJava.usb_open: " + LibusbJava.usb_strerror());
		dev.handle = h;
		dev.dev_interface = dev_interface;
		if (LibusbJava.usb_set_configuration(h, configuration) < 0 || LibusbJava.usb_claim_interface(h, dev_interface) < 0
				|| (altinterface >= 0 && LibusbJava.usb_set_altinterface(h, altinterface) < 0)) {
			String err = LibusbJava.usb_strerror();
			LibusbJava.usb_close(h);
			dev.handle = 0;
			throw new USBException("opening device " + Integer.toHexString(dev.idVendor & 0xffff) + ":"
					+ Integer.toHexString(dev.idProduct & 0xffff) + ": " + err);
		}
	}

	public boolean isOpen() {
		return handle != 0;
	}

	/** Returns the number of bytes written. */
	public int writeBulk(int out_ep_address, byte[] data, int size, int timeout, boolean reopenOnTimeout)
			throws USBException {
		checkOpen();
		return check(LibusbJava.usb_bulk_write(handle, out_ep_address, data, size, timeout), "usb_bulk_write");
	}

	/** Returns the number of bytes read. */
	public int readBulk(int in_ep_address, byte[] data, int size, int timeout, boolean reopenOnTimeout)
			throws USBException {
		checkOpen();
		return check(LibusbJava.usb_bulk_read(handle, in_ep_address, data, size, timeout), "usb_bulk_read");
	}

	public void close() throws USBException {
		checkOpen();
		LibusbJava.usb_release_interface(handle, dev_interface);
		int r = LibusbJava.usb_close(handle);
		handle = 0;
		if (r < 0)
			throw new USBException("LibusbJava.usb_close: " + LibusbJava.usb_strerror());
	}

	/** Resets the device, after which it has to be opened again. */
	public void reset() throws USBException {
		checkOpen();
		LibusbJava.usb_release_interface(handle, dev_interface);
		int r = LibusbJava.usb_reset(handle);
		handle = 0;
		if (r < 0)
			throw new USBException("LibusbJava.usb_reset: " + LibusbJava.usb_strerror());
	}

	private void checkOpen() throws USBException {
		if (!isOpen())
			throw new USBException("device not open");
	}

	private int check(int r, String call) throws USBException {
		if (r == LibusbJava.ERROR_TIMEDOUT)
			throw new USBTimeoutException("LibusbJava." + call + ": timeout");
		if (r < 0)
			throw new USBException("LibusbJava." + call + ": " + LibusbJava.usb_strerror());
		return r;
	}

	/** A matched device, ordered by serial number, then by its place on the bus. */
	static class MatchedDevice implements IDevice, Comparable<MatchedDevice> {
		private Usb_Device dev;
		private String serialNumber = "";

		MatchedDevice(Usb_Device dev) {
			this.dev = dev;
		}

		public Usb_Device getUsb_Device() {
			return dev;
		}

		public String getSerialNumber() {
			return serialNumber;
		}

		public void setSerialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
		}

		public int compareTo(MatchedDevice o) {
			int c = serialNumber.compareTo(o.serialNumber);
			return c != 0 ? c : String.valueOf(dev.getFilename()).compareTo(String.valueOf(o.dev.getFilename()));
		}
	}
}
