package com.brinodex.uppersoft.dso.source.usb;

import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.usb.CDevice;
import com.brinodex.uppersoft.vds.core.usb.IDevice;

import ch.ntb.usb.USBException;

import java.util.List;

/**
 * The USB side of the connection: finds the instruments that the filter accepts and keeps the
 * first one open.
 */
public abstract class USBSourceManager implements ICommunicateManager, USBDelegate {
	private USBPortsFilter pf;
	private USBSource usbs;
	private boolean noLib;

	public USBSourceManager(USBPortsFilter pf) {
		this.pf = pf;
	}

	protected abstract USBSource createUSBSource(IDevice id, CDevice dev);

	/**
	 * Scans the bus; true when an instrument is open afterwards. Without libusb's native library
	 * there is no bus.
	 */
	public boolean connect() {
		if (usbs != null)
			return true;
		try {
			List<IDevice> l = pf.collectPorts(CDevice.scanMatchedDevices(), this);
			if (!l.isEmpty())
				usbs = _getUSBSource(l.get(0));
		} catch (USBException e) {
			e.printStackTrace();
		} catch (LinkageError e) {
			if (!noLib)
				System.err.println(e);
			noLib = true;
		}
		return usbs != null;
	}

	public void disconnect() {
		if (usbs != null)
			releaseUSBSource(usbs);
		usbs = null;
	}

	public USBSource _getUSBSource(IDevice id) {
		CDevice dev = new CDevice();
		try {
			dev.open(id);
		} catch (USBException e) {
			return null;
		}
		return createUSBSource(id, dev);
	}

	public void releaseUSBSource(USBSource us) {
		try {
			us.getCDevice().close();
		} catch (USBException e) {
			e.printStackTrace();
		}
	}

	public boolean isConnected() {
		return usbs != null;
	}

	public USBSource getUsbs() {
		return usbs;
	}

	public int write(byte[] arr, int len) {
		return usbs == null ? -1 : usbs.write(arr, len);
	}

	public int acceptResponse(byte[] arr, int len) {
		return usbs == null ? -1 : usbs.acceptResponse(arr, len);
	}
}
