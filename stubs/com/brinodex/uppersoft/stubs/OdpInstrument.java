package com.brinodex.uppersoft.stubs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ch.ntb.usb.LibusbJava;

/**
 * Stand-in for the two-channel power supply on the USB stand-in (-Dusbstub.instrument=odp): text
 * written to endpoint 0x03 is answered on endpoint 0x81. A frame &amp;command,sum# (sum: the
 * decimal sum of the chars of "command,") sets the supply's state and is answered with its
 * status (the format that the panel's PrototypeCenter.refreshCom reads); SET,n# announces a
 * program of n chars, answered when it is in. A frame or program it cannot take is answered with
 * $ACK,code, (11 command or type, 22 tracking mode or sheet, 33 channel, 88 check sum or length,
 * 99 value). The command-line dialog's frames $fields,sum# are answered with $ACK,code, only. The outputs drive a load of usbstub.load ohms (default 10).
 */
public class OdpInstrument implements Instrument {
	static final String[] MODEL = { "INDEPENDENT", "PARALLEL", "SERIES", "DOUBLE" };
	static final String[][] NAMES = { { "SCH1V", "SCH1C", "SVPCH1", "SCPCH1", "SCH2V", "SCH2C", "SVPCH2", "SCPCH2" },
			{ "SPARAV", "SPARAC", "SVPPARA", "SCPPARA" }, { "SSERIV", "SSERIC", "SVPSERI", "SCPSERI" },
			{ "SDUAL1V", "SDUAL1C", "SVPDUAL1", "SCPDUAL1", "SDUAL2V", "SDUAL2C", "SVPDUAL2", "SCPDUAL2" } };
	/** the limits of volts, amps, OVP and OCP per tracking mode */
	static final double[][] MAX = { { 30, 3, 31.5, 3.15 }, { 30, 6, 31.5, 6.3 }, { 60, 3, 63, 3.15 },
			{ 30, 3, 31.5, 3.15 } };

	private String type = "COMMON";
	private int model;
	/** set values, and first and last program steps (PBEGIN1, PEND ...), by command name */
	private Map<String, Double> values = new HashMap<String, Double>();
	/** per channel: output, OVP and OCP switches, 0 on, 1 off */
	private int[] out = { 1, 1 }, ovp = { 1, 1 }, ocp = { 1, 1 };
	/** the uploaded programs by sheet name: volts, amps, time of each step */
	private Map<String, String[]> programs = new HashMap<String, String[]>();

	private StringBuilder in = new StringBuilder();
	/** chars of an announced program still to come, or -1 */
	private int programLength = -1;
	private String reply;

	public String getString(int index) {
		return index == 3 ? "ODP0001" : null;
	}

	public synchronized int write(int ep, byte[] data, int size) {
		if (ep != 0x03)
			return LibusbJava.ERROR_INVALID_PARAMETER;
		String r = take(new String(data, 0, size));
		if (r != null)
			reply = r;
		return size;
	}

	public int read(int ep, byte[] data, int size, int timeout) {
		byte[] r;
		synchronized (this) {
			if (ep != 0x81)
				return LibusbJava.ERROR_INVALID_PARAMETER;
			r = reply == null ? null : reply.getBytes();
			reply = null;
		}
		if (r == null) {
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
			}
			return LibusbJava.ERROR_TIMEDOUT;
		}
		int n = Math.min(size, r.length);
		System.arraycopy(r, 0, data, 0, n);
		return n;
	}

	public synchronized void reset() {
		in.setLength(0);
		programLength = -1;
		reply = null;
	}

	/** Takes received text; returns the reply once a whole frame or program is in, else null. */
	public synchronized String take(String s) {
		in.append(s);
		try {
			if (programLength >= 0) {
				if (in.length() < programLength)
					return null;
				String p = in.substring(0, programLength);
				in.delete(0, programLength);
				programLength = -1;
				return ack(program(p));
			}
			int end = in.indexOf("#");
			if (end < 0)
				return null;
			String frame = in.substring(0, end);
			in.delete(0, end + 1);
			if (frame.startsWith("SET,")) {
				programLength = Integer.parseInt(frame.substring(4));
				return take("");
			}
			return command(frame);
		} catch (RuntimeException e) {
			return ack(99);
		}
	}

	private static String ack(int code) {
		return "$ACK," + code + ",";
	}

	private String command(String frame) {
		int c = frame.lastIndexOf(',');
		String cmd = frame.substring(1, c + 1);
		int sum = 0;
		for (char ch : cmd.toCharArray())
			sum += ch;
		if (c < 0 || !frame.substring(c + 1).equals(String.valueOf(sum)))
			return ack(88);
		String[] f = cmd.split(",");
		if (frame.charAt(0) == '$')
			return ack(f.length == 9 ? commandLine(f) : set(f));
		int code = set(f);
		return code == 0 ? status() : ack(code);
	}

	/** A frame of the command-line dialog: type, mode, channel, volts, amps, OVP, its switch, OCP, its switch. */
	private int commandLine(String[] f) {
		if (!f[0].equals("COMMON") && !f[0].equals("PROGRAM"))
			return 11;
		int m = Arrays.asList(MODEL).indexOf(f[1]);
		if (m < 0)
			return 22;
		int ch = f[2].equals("CH1") ? 0 : f[2].equals("CH2") ? 1 : -1;
		if (ch < 0 || ch >= NAMES[m].length / 4)
			return 33;
		double[] v = { Double.parseDouble(f[3]), Double.parseDouble(f[4]), Double.parseDouble(f[5]),
				Double.parseDouble(f[7]) };
		for (int i = 0; i < 4; i++)
			if (v[i] < 0 || v[i] > MAX[m][i])
				return 99;
		if (!f[6].matches("[01]") || !f[8].matches("[01]"))
			return 99;
		type = f[0];
		model = m;
		for (int i = 0; i < 4; i++)
			values.put(NAMES[m][4 * ch + i], v[i]);
		ovp[ch] = f[6].charAt(0) - '0';
		ocp[ch] = f[8].charAt(0) - '0';
		return 0;
	}

	private int set(String[] f) {
		String name = f[0];
		if (f.length != 2)
			return 11;
		if (name.equals("SYNCHRO"))
			return 0;
		if (name.equals("COMMON") || name.equals("PROGRAM")) {
			int m = Arrays.asList(MODEL).indexOf(f[1]);
			if (m < 0)
				return 22;
			type = name;
			model = m;
			return 0;
		}
		if (name.matches("(POWER|OVP|OCP)\\d")) {
			int ch = name.charAt(name.length() - 1) - '1';
			if (ch < 0 || ch > 1)
				return 33;
			if (!f[1].matches("[01]"))
				return 99;
			(name.startsWith("POWER") ? out : name.startsWith("OVP") ? ovp : ocp)[ch] = f[1].charAt(0) - '0';
			return 0;
		}
		if (name.matches("PBEGIN[12]?|PEND[12]?")) {
			if (!f[1].matches("[1-9]\\d*"))
				return 99;
			values.put(name, Double.valueOf(f[1]));
			return 0;
		}
		for (int m = 0; m < NAMES.length; m++) {
			int i = Arrays.asList(NAMES[m]).indexOf(name);
			if (i >= 0) {
				double v = Double.parseDouble(f[1]);
				if (m != model)
					return 22;
				if (v < 0 || v > MAX[m][i % 4])
					return 99;
				values.put(name, v);
				return 0;
			}
		}
		return 11;
	}

	/** Takes the program records &amp;sheet,steps,volts,amps,time,...; all or none. */
	private int program(String p) {
		if (!p.startsWith("&") || !p.endsWith("&END"))
			return 88;
		Map<String, String[]> got = new HashMap<String, String[]>();
		for (String record : p.substring(1, p.length() - 4).split("&")) {
			String[] f = record.split(",");
			int m = Arrays.asList(MODEL).indexOf(f[0].replaceFirst("^INDEPENDENT[12]$", "INDEPENDENT"));
			if (m < 0)
				return 22;
			int n = Integer.parseInt(f[1]);
			if (f.length != 2 + 3 * n)
				return 88;
			for (int s = 2; s < f.length; s += 3)
				if (Double.parseDouble(f[s]) > MAX[m][0] || Double.parseDouble(f[s + 1]) > MAX[m][1]
						|| Double.parseDouble(f[s + 2]) <= 0)
					return 99;
			got.put(f[0], Arrays.copyOfRange(f, 2, f.length));
		}
		programs.putAll(got);
		return 0;
	}

	/**
	 * $STATUS,type,mode, then for CH1 and CH2: set volts, amps, OVP, OCP, output, OVP and OCP
	 * switches, read-back volts and amps, program steps, first and last step; then #. In PARALLEL
	 * and SERIES both carry the joined output. In PROGRAM the output follows the first step.
	 */
	private String status() {
		StringBuilder sb = new StringBuilder("$STATUS," + type + "," + MODEL[model] + ",");
		boolean dual = NAMES[model].length == 8;
		double load = Double.parseDouble(System.getProperty("usbstub.load", "10"));
		for (int ch = 0; ch < 2; ch++) {
			int k = dual ? ch : 0;
			String[] names = Arrays.copyOfRange(NAMES[model], 4 * k, 4 * k + 4);
			String range = dual ? String.valueOf(ch + 1) : "";
			String[] prog = programs.get(model == 0 ? "INDEPENDENT" + (ch + 1) : MODEL[model]);
			int first = (int) value("PBEGIN" + range, 1), last = (int) value("PEND" + range, 1);
			double v = value(names[0], 0), a = value(names[1], 0);
			if (type.equals("PROGRAM") && prog != null && first <= prog.length / 3) {
				v = Double.parseDouble(prog[3 * first - 3]);
				a = Double.parseDouble(prog[3 * first - 2]);
			}
			double rv = 0, ra = 0;
			if (out[k] == 0) {
				rv = v;
				ra = v / load;
				if (ra > a) { // constant current
					ra = a;
					rv = a * load;
				}
				// a tripped protection switches the output off
				if ((ovp[k] == 0 && rv > value(names[2], 0)) || (ocp[k] == 0 && ra > value(names[3], 0))) {
					out[k] = 1;
					rv = ra = 0;
				}
			}
			sb.append(f(value(names[0], 0))).append(f(value(names[1], 0))).append(f(value(names[2], 0)))
					.append(f(value(names[3], 0)));
			sb.append(out[k] + "," + ovp[k] + "," + ocp[k] + ",").append(f(rv)).append(f(ra));
			sb.append((prog == null ? 0 : prog.length / 3) + "," + first + "," + last + ",");
		}
		return sb.append("#").toString();
	}

	private double value(String name, double otherwise) {
		Double v = values.get(name);
		return v == null ? otherwise : v;
	}

	private static String f(double v) {
		return String.format(Locale.ROOT, "%.3f,", v);
	}
}
