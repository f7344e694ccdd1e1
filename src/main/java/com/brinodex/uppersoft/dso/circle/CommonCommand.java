/*
 * Sends raw requests to a USBSource's bulk endpoints with 2000 ms timeouts. comm writes and then
 * reads while holding a lock on the device, so other code that locks the same device cannot
 * interleave between the request and its reply. It returns a buffer holding exactly the bytes
 * read, or null on any USB error. write only sends and reports errors on stderr.
 */
package com.brinodex.uppersoft.dso.circle;

import ch.ntb.usb.USBException;
import ch.ntb.usb.USBTimeoutException;

import com.brinodex.uppersoft.dso.source.usb.USBSource;
import com.brinodex.uppersoft.vds.core.usb.CDevice;

import java.nio.ByteBuffer;

public class CommonCommand {
	public static final int wt = 2000;
	public static final int rt = 2000;
	private boolean reopenOnTimeout = true;

	private USBSource usbs;

	public CommonCommand(USBSource usbs) {
		this.usbs = usbs;
	}

	public ByteBuffer comm(byte[] request, int reqLen) {
		try {
			// One read returns at most 512 bytes.
			byte[] response = new byte[512];
			CDevice dev = usbs.getCDevice();
			int rn;
			synchronized (dev) {
				dev.writeBulk(usbs.getWriteEp(), request, reqLen, wt, reopenOnTimeout);
				rn = dev.readBulk(usbs.getReadEp(), response, response.length, rt, reopenOnTimeout);
			}
			return ByteBuffer.wrap(response, 0, rn);
		} catch (USBTimeoutException e) {
			e.printStackTrace();
		} catch (USBException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void write(byte[] request, int reqLen) {
		try {
			CDevice dev = usbs.getCDevice();
			dev.writeBulk(usbs.getWriteEp(), request, reqLen, wt, reopenOnTimeout);
		} catch (USBTimeoutException e) {
			e.printStackTrace();
		} catch (USBException e) {
			e.printStackTrace();
		}
	}
}
