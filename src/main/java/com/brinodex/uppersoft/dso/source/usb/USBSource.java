package com.brinodex.uppersoft.dso.source.usb;

import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.usb.CDevice;
import com.brinodex.uppersoft.vds.core.usb.IDevice;

import ch.ntb.usb.USBException;

/**
 * One opened USB device: requests go to the bulk OUT endpoint, answers come from the IN one.
 */
public class USBSource implements ICommunicateManager {
	public static final int WRITE_EP = 0x01, READ_EP = 0x81, TIMEOUT = 2000;

	protected CDevice dev;
	protected int ReadEp = READ_EP;

	public USBSource(IDevice id, CDevice dev) {
		this.dev = dev;
	}

	protected void log(String s) {
	}

	protected void logln(String s) {
	}

	public CDevice getCDevice() {
		return dev;
	}

	public int getReadEp() {
		return ReadEp;
	}

	public int getWriteEp() {
		return WRITE_EP;
	}

	public int write(byte[] arr, int len) {
		try {
			return dev.writeBulk(WRITE_EP, arr, len, TIMEOUT, false);
		} catch (USBException e) {
			logln("write: " + e.getMessage());
			return -1;
		}
	}

	/**
	 * Reads until len bytes came or a read fails; returns what came, -1 when nothing did.
	 */
	public int acceptResponse(byte[] arr, int len) {
		int n = 0;
		try {
			while (n < len) {
				byte[] b = n == 0 ? arr : new byte[len - n];
				int r = dev.readBulk(ReadEp, b, len - n, TIMEOUT, false);
				if (r <= 0)
					break;
				if (n > 0)
					System.arraycopy(b, 0, arr, n, r);
				n += r;
			}
		} catch (USBException e) {
			logln("acceptResponse: " + e.getMessage());
		}
		return n > 0 ? n : -1;
	}
}
