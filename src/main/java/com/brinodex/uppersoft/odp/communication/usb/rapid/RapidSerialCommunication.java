package com.brinodex.uppersoft.odp.communication.usb.rapid;

import com.brinodex.uppersoft.odp.i18n.ResourceBundleProvider;
import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The supply on a serial port: the port is open from startInit to endFinl; getData writes the
 * command and its data, then reads the reply, which ends when the line stays quiet.
 */
public class RapidSerialCommunication implements IRapidCommunication {

	private SerialPort port;
	private String com, dataSend, rec;

	public RapidSerialCommunication(String portName, int baudRate, int dataBits, int stopBits, int parity,
			ICommunicationListenerProvider iclp) {
		try {
			port = SerialPort.getCommPort(portName);
			port.setComPortParameters(baudRate, dataBits, stopBits, parity);
		} catch (SerialPortInvalidPortException e) {
			port = null;
		}
	}

	/**
	 * True for USB and LAN, and for a serial port that can be opened; else tells the user that
	 * the port is absent or busy.
	 */
	public static boolean checkSerialPortFreeForUse(Shell shell, String portName) {
		if (portName.equalsIgnoreCase("USB") || portName.equalsIgnoreCase("LAN"))
			return true;
		RapidSerialCommunication rsc = new RapidSerialCommunication(portName, 115200, 8, 1, 0, null);
		rsc.startInit();
		boolean free = rsc.port != null && rsc.port.isOpen();
		rsc.endFinl();
		if (!free)
			MessageDialog.openError(shell, "",
					ResourceBundleProvider.getMessageLibResourceBundle().getString("Err.SerialPort") + portName);
		return free;
	}

	public void setcommand(String com, String dataSend) {
		this.com = com;
		this.dataSend = dataSend;
	}

	/** the reply of the last getData */
	public String getReply() {
		return rec;
	}

	public void startInit() {
		if (port != null)
			port.openPort();
	}

	public void startOnce() {
	}

	public boolean getData() {
		if (port == null || !port.isOpen() || !write(com) || (dataSend != null && !write(dataSend)))
			return false;
		byte[] buf = new byte[512];
		StringBuilder sb = new StringBuilder();
		int n, timeout = 2000;
		while (port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, timeout, 0)
				&& (n = port.readBytes(buf, buf.length)) > 0) {
			sb.append(new String(buf, 0, n));
			timeout = 100;
		}
		rec = sb.toString();
		return rec.length() > 0;
	}

	private boolean write(String s) {
		byte[] b = s.getBytes();
		return port.writeBytes(b, b.length) == b.length;
	}

	public void endOnce() {
	}

	public void endFinl() {
		if (port != null)
			port.closePort();
	}

	public String getCommunicaitonErrorMsgKey() {
		return "Err.SerialConnect";
	}
}
