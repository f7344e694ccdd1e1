package com.brinodex.uppersoft.dso.circle;

import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;
import java.util.List;

public class SerialPortUtil {
	/**
	 * The paths of the serial ports present, in the system's order.
	 */
	public static List<String> loadAvailablePort() {
		List<String> l = new ArrayList<String>();
		for (SerialPort p : SerialPort.getCommPorts())
			l.add(p.getSystemPortPath());
		return l;
	}
}
