package com.brinodex.uppersoft.stubs;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ch.ntb.usb.LibusbJava;

/**
 * Stand-in for the arbitrary-waveform generator on the USB stand-in (-Dusbstub.instrument=generator;
 * serial usbstub.serial or GEN0001, model usbstub.model or UW2062). Each write to endpoint 0x03 is
 * one message of SCPI commands joined by ';'; each query among them queues one reply for endpoint
 * 0x81. It keeps the waveform block of "DATA:DATA EMEMory,#n<len><bytes>" (which may span writes)
 * and returns it to "DATA:DATA? EMEMory"; every other setting is kept under its header (upper case,
 * without a trailing :STATe), ON/OFF as 1/0, phase in radians (DEG converted), frequency in whole
 * hertz, a function by its short form, and a query answers from that state.
 */
public class GeneratorInstrument implements Instrument {
	private static final String BLOCK = "DATA:DATA EMEMORY,";

	private Map<String, String> state = new HashMap<String, String>();
	/** waveform memory: 14-bit samples, big-endian */
	private byte[] memory;
	/** a block still arriving, and how many of its bytes are missing */
	private ByteArrayOutputStream block;
	private int missing;
	private byte[] reply = new byte[0];
	private int sent;

	public GeneratorInstrument() {
		// one period of a sine, 1024 samples, until a waveform is downloaded
		memory = new byte[2048];
		for (int i = 0; i < 1024; i++) {
			int v = (int) Math.round(8192 + 8191 * Math.sin(2 * Math.PI * i / 1024));
			memory[2 * i] = (byte) (v >> 8);
			memory[2 * i + 1] = (byte) v;
		}
	}

	public String getString(int index) {
		return index == 3 ? System.getProperty("usbstub.serial", "GEN0001") : null;
	}

	/** What a query of this header reads where nothing has set it. */
	private static String initial(String key) {
		if (key.endsWith(":FUNCTION:SHAPE"))
			return "SIN";
		if (key.endsWith(":VOLTAGE"))
			return "1.0";
		if (key.endsWith(":FREQUENCY"))
			return "1000";
		return "0";
	}

	/** The reply to the query of a setting, the setting read from the state. */
	public synchronized String get(String header) {
		String key = header.toUpperCase(Locale.ROOT).replaceAll(":STATE$", "");
		String v = state.get(key);
		return v != null ? v : initial(key);
	}

	public synchronized int write(int ep, byte[] data, int size) {
		if (ep != 0x03)
			return LibusbJava.ERROR_INVALID_PARAMETER;
		if (block != null) {
			receive(data, 0, size);
			return size;
		}
		String msg = new String(data, 0, size, java.nio.charset.StandardCharsets.ISO_8859_1);
		if (msg.toUpperCase(Locale.ROOT).startsWith(BLOCK + "#")) {
			int at = BLOCK.length() + 1;
			int n = msg.charAt(at) - '0';
			missing = Integer.parseInt(msg.substring(at + 1, at + 1 + n));
			block = new ByteArrayOutputStream();
			receive(data, at + 1 + n, size - at - 1 - n);
			return size;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String cmd : msg.split(";")) {
			cmd = cmd.trim();
			if (cmd.isEmpty())
				continue;
			byte[] r;
			try {
				r = command(cmd);
			} catch (NumberFormatException e) {
				// a value that is no number is refused, as the generator refuses it
				return LibusbJava.ERROR_IO_ERROR;
			}
			if (r != null)
				out.write(r, 0, r.length);
		}
		if (out.size() > 0) {
			reply = out.toByteArray();
			sent = 0;
		}
		return size;
	}

	private void receive(byte[] data, int off, int len) {
		len = Math.min(len, missing);
		block.write(data, off, len);
		missing -= len;
		if (missing == 0) {
			memory = block.toByteArray();
			block = null;
		}
	}

	/** Carries out one command; returns its reply, or null for a command that has none. */
	private byte[] command(String cmd) {
		String up = cmd.toUpperCase(Locale.ROOT);
		if (up.equals("*IDN?") || up.equals("*ODN?"))
			return ("Brinodex," + System.getProperty("usbstub.model", "UW2062") + "," + getString(3) + ",1.00").getBytes();
		if (up.equals("DATA:DATA? EMEMORY")) {
			String len = String.valueOf(memory.length);
			byte[] head = ("#" + len.length() + len).getBytes();
			byte[] r = new byte[head.length + memory.length];
			System.arraycopy(head, 0, r, 0, head.length);
			System.arraycopy(memory, 0, r, head.length, memory.length);
			return r;
		}
		if (up.endsWith("?"))
			return get(cmd.substring(0, cmd.length() - 1).trim()).getBytes();
		int space = cmd.indexOf(' ');
		if (space < 0)
			return null;
		String header = up.substring(0, space).replaceAll(":STATE$", "");
		String value = cmd.substring(space + 1).trim();
		if (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("OFF"))
			value = value.equalsIgnoreCase("ON") ? "1" : "0";
		else if (header.endsWith(":PHASE"))
			value = String.valueOf(value.toUpperCase(Locale.ROOT).endsWith("DEG")
					? Math.toRadians(Double.parseDouble(value.substring(0, value.length() - 3)))
					: Double.parseDouble(value.replaceAll("(?i)RAD$", "")));
		else if (header.endsWith(":FREQUENCY"))
			value = String.valueOf(Math.round(Double.parseDouble(value)));
		else if (header.endsWith(":FUNCTION:SHAPE") || header.endsWith(":FUNCTION"))
			value = value.replaceAll("[a-z]", "");
		state.put(header, value);
		return null;
	}

	/** The pending reply in reads of at most size bytes; with none it times out. */
	public int read(int ep, byte[] data, int size, int timeout) {
		synchronized (this) {
			if (ep != 0x81)
				return LibusbJava.ERROR_INVALID_PARAMETER;
			if (sent < reply.length) {
				int n = Math.min(size, reply.length - sent);
				System.arraycopy(reply, sent, data, 0, n);
				sent += n;
				return n;
			}
		}
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
		}
		return LibusbJava.ERROR_TIMEDOUT;
	}

	public synchronized void reset() {
		reply = new byte[0];
		block = null;
	}
}
