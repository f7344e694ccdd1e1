package com.brinodex.uppersoft.ultrawave.communication;

import com.brinodex.uppersoft.logic.communication.IUSBProtocol;
import com.brinodex.uppersoft.logic.communication.usb.CDevice;
import com.brinodex.uppersoft.logic.communication.usb.IDevice;
import com.brinodex.uppersoft.ultrawave.communication.loop.IRapidCommunication;

import java.util.List;

import ch.ntb.usb.LibusbJava;
import ch.ntb.usb.USBException;

/**
 * The generator on USB (the ids and endpoints of the logic analyser's protocol), through the
 * logic analyser's CDevice. Where no generator answers, write and read return -1.
 */
public class RapidUSBCommunication implements IRapidCommunication {
	private CDevice dev = CDevice.getDevice(IUSBProtocol.IdVender, IUSBProtocol.IdProduct);

	/**
	 * The generators on the bus, each with its serial number.
	 */
	public static List<IDevice> scan() {
		try {
			List<IDevice> list = CDevice.scanMatchedDevices(IUSBProtocol.IdVender, IUSBProtocol.IdProduct);
			for (IDevice d : list) {
				long h = LibusbJava.usb_open(d.getUsb_Device());
				if (h != 0) {
					String sn = LibusbJava.usb_get_string_simple(h, d.getUsb_Device().getDescriptor().getISerialNumber());
					d.setSerialNumber(sn == null ? "" : sn);
					LibusbJava.usb_close(h);
				}
			}
			return list;
		} catch (Throwable e) {
			return new java.util.ArrayList<IDevice>();
		}
	}

	/** Opens the generator of that serial number, or the first one for an empty number. */
	public void open(String serialNumber) {
		if (dev.isOpen())
			return;
		for (IDevice d : scan()) {
			if (serialNumber.length() == 0 || serialNumber.equals(d.getSerialNumber())) {
				try {
					CDevice.simulateOpen(dev, d.getUsb_Device(), IUSBProtocol.DevConfiguration, IUSBProtocol.DevInterface,
							IUSBProtocol.DevAltinterface);
				} catch (USBException e) {
					e.printStackTrace();
				}
				return;
			}
		}
	}

	public void close() {
		try {
			if (dev.isOpen())
				dev.close();
		} catch (USBException e) {
			e.printStackTrace();
		}
	}

	public int write(byte[] b, int off, int len) {
		try {
			byte[] data = off == 0 ? b : java.util.Arrays.copyOfRange(b, off, off + len);
			return dev.writeBulk(IUSBProtocol.WriteEndpoint, data, len, IUSBProtocol.RetryTimeout, false);
		} catch (USBException e) {
			return -1;
		}
	}

	public int read(byte[] b, int off, int len) {
		try {
			byte[] data = off == 0 ? b : new byte[len];
			int n = dev.readBulk(IUSBProtocol.ReadEndpoint, data, len, IUSBProtocol.RetryTimeout, false);
			if (data != b)
				System.arraycopy(data, 0, b, off, n);
			return n;
		} catch (USBException e) {
			return -1;
		}
	}
}
