package com.brinodex.uppersoft.dso.circle;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

/**
 * The external calibrator on a serial port (9600 baud, 8N1): comm writes a request and returns
 * the reply up to its closing '#', "" when none came within a second.
 */
public class SerialComm implements AGPControl {
	private SerialPort port;

	public boolean openPort(String name) {
		try {
			port = SerialPort.getCommPort(name);
		} catch (SerialPortInvalidPortException e) {
			return false;
		}
		port.setComPortParameters(9600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 1000, 0);
		return port.openPort();
	}

	public void init() {
		port.flushIOBuffers();
	}

	public String comm(byte[] csend) {
		port.writeBytes(csend, csend.length);
		StringBuilder sb = new StringBuilder();
		byte[] b = new byte[1];
		while (port.readBytes(b, 1) == 1) {
			sb.append((char) b[0]);
			if (b[0] == '#')
				break;
		}
		return sb.toString();
	}

	public void release() {
		port.closePort();
	}
}
