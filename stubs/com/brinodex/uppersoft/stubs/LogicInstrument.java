package com.brinodex.uppersoft.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import ch.ntb.usb.LibusbJava;

/**
 * Stand-in for the logic analyser on the USB stand-in (-Dusbstub.instrument=logic; serial
 * usbstub.serial or LA0001). It answers a request "START" + digit written to endpoint 0x03 on
 * endpoint 0x81: a header (length, validity flag 50505050, file type 1 for .bmp else 0), then the
 * file itself. Request 0 (collect) sends the file named by usbstub.input; requests 1 to 4 send the
 * stored waveform named by usbstub.wf0 to usbstub.wf3, and where there is none, a header without
 * the validity flag ("no such data"). Reads deliver at most usbstub.speed kB/s (default 1024).
 */
public class LogicInstrument implements Instrument {
	private static final int VALID_FLAG = 50505050;
	private static final int HEADER = 12;

	/** what the analyser is about to send: header then file */
	private byte[] pending;
	private int sent;

	public String getString(int index) {
		return index == 3 ? System.getProperty("usbstub.serial", "LA0001") : null;
	}

	public synchronized int write(int ep, byte[] data, int size) {
		if (ep != 0x03)
			return LibusbJava.ERROR_INVALID_PARAMETER;
		if (size < 6 || !new String(data, 0, 5).equals("START") || data[5] < '0' || data[5] > '4')
			return LibusbJava.ERROR_IO_ERROR;
		int request = data[5] - '0';
		String path = System.getProperty(request == 0 ? "usbstub.input" : "usbstub.wf" + (request - 1));
		byte[] file = new byte[0];
		int flag = 0;
		if (path != null) {
			try {
				file = Files.readAllBytes(new File(path).toPath());
				flag = VALID_FLAG;
			} catch (IOException e) {
				return LibusbJava.ERROR_IO_ERROR;
			}
		}
		ByteBuffer b = ByteBuffer.allocate(HEADER + file.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(file.length).putInt(flag).putInt(path != null && path.toLowerCase().endsWith(".bmp") ? 1 : 0);
		b.put(file);
		pending = b.array();
		sent = 0;
		return size;
	}

	/**
	 * The first read after a request gets the header, each later one the next size bytes of the
	 * file; with nothing to send it times out.
	 */
	public int read(int ep, byte[] data, int size, int timeout) {
		int n;
		synchronized (this) {
			if (ep != 0x81)
				return LibusbJava.ERROR_INVALID_PARAMETER;
			if (pending == null || sent >= pending.length) {
				n = -1;
			} else if (sent == 0) {
				System.arraycopy(pending, 0, data, 0, HEADER);
				sent = HEADER;
				return size;
			} else {
				n = Math.min(size, pending.length - sent);
				System.arraycopy(pending, sent, data, 0, n);
				sent += n;
			}
		}
		try {
			Thread.sleep(n < 0 ? timeout : n / Integer.getInteger("usbstub.speed", 1024));
		} catch (InterruptedException e) {
		}
		return n < 0 ? LibusbJava.ERROR_TIMEDOUT : n;
	}

	public synchronized void reset() {
		pending = null;
	}
}
