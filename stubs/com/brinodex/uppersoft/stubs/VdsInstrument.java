package com.brinodex.uppersoft.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import ch.ntb.usb.LibusbJava;

/**
 * Stand-in for the oscilloscope (VDS series) on the USB stand-in (-Dusbstub.instrument=vds; serial
 * usbstub.serial or VDS0001); VdsServer serves the same logic over TCP. Requests come to endpoint
 * 0x01, answers go out on 0x81. It reports the model usbstub.model (default VDS3102) with its
 * languages usbstub.langs (default en) and, unless usbstub.singletrg is false, the new single
 * trigger (item 7). It keeps the volt base and zero position of each channel and the time base
 * that MCH and MHR records set, runs after :SDSLRUN# and stops after :SDSLSTP#, and answers each
 * :SGD 'T' request with one frame of the channels asked for: channel k carries a sine of the k-th
 * of the frequencies usbstub.freq (Hz, default 1000) and amplitudes usbstub.amp (V, default 0.3),
 * the last one standing for the rest, sampled over the screen's 10 divisions of the time base,
 * 25 counts a division of the volt base, clipped where the zero position leaves the ADC's range.
 * It also keeps each channel's on/off, the horizontal trigger position (the trace moves with it),
 * the acquisition mode, record length, FFT, sync output, network and pass/fail settings and the
 * trigger records (MTR); a sweep of once sends one frame, then stopped frames until a force
 * trigger (:SDSLFOR#) or run. :SDSLAUT# picks for each channel the smallest volt base that keeps
 * its signal within 3 divisions of the middle, zero position 0, and the smallest time base that
 * shows two periods of the first channel that is on; :SGAL# answers with the records of what it
 * keeps. A register read (the heartbeat's: 4-byte address low byte first, a count byte, that
 * many value bytes) is answered with the address and, in count bytes, how often that register
 * was read. :SGD 'M' answers with the deep memory of the stop at the kept record length (see
 * deep); reads deliver at most usbstub.speed kB/s while it is set.
 * Self-calibration (:SDSLCRS#) takes CAL_MS a step, 4 steps a channel, and :SDSLCSP#
 * answers the steps done. It keeps the :AJ calibration records by their indices, the version and
 * series, and the copies that Save default (15) and Save current (7) make; :AJRCRS# sends them
 * back and STARTDEBUGTXT their text. :TempOn warms it by a tenth of a degree each 10 ms from 25
 * degrees up to 70, :TempOk stops the warming, :GetTemp answers the temperature in tenths, low
 * byte first. :SDSLFTS?# answers 1 after :SDSLFTS#; :SDSLRST# is counted. STARTCLCS starts the
 * closed-loop calibration: each STARTCLCT asks for the next calibrator request, one output of 3
 * divisions of each channel's volt base, $CLCN# while an answer (STARTCLCG) is owed, then
 * $CLCEND#. With usbstub.mute=true it answers nothing.
 */
public class VdsInstrument implements Instrument {
	static final String[] LOCALES = { "zh_CN", "zh_TW", "en", "fr", "es", "ru", "de", "pl", "pt_BR", "it", "ja",
			"ko_KR" };
	static final int SCREEN_POINTS = 500, PRE = 10, ADC_PER_DIV = 25, ADC_MAX = 125;
	static final int READY = 0, SCAN = 1, STOP = 2, RECFG = 3, SLOW_MOVE_IDX = 23;
	static final int[] DEEP_LENGTHS = { 1000, 10000, 100000, 1000000, 10000000 };
	/** an acquisition takes this long, in ms */
	static final int FRAME_MS = 20;

	private String model;
	private int channels;
	private int[] voltbases;
	private int[] vb = new int[4], pos0 = new int[4];
	private int timebase = 17;
	private boolean running = true;
	private boolean[] on = { true, true, true, true };
	private int htp, sample, sampleCount, deep, sweep, once;
	/** the last MFT, MSYOUT and MNT records, pass/fail */
	private byte[] fft = { 0 }, syncOut = { 0 }, net = { 0 };
	private int pf;
	/** the MTR records by mode, channel, type and item; in force: those of the last mode's sets */
	private Map<String, byte[]> trg = new LinkedHashMap<String, byte[]>();
	private Map<String, String> trgSet = new LinkedHashMap<String, String>();
	private int trgMode = 's';
	/** reads of each register address */
	private Map<Integer, Integer> reads = new HashMap<Integer, Integer>();
	static final int CAL_MS = 250;
	private long calStart, tempOn;
	private int calRange, temp = 250, factorySyncs = -1, reboots, clcStep = -1;
	private boolean clcOwed;
	private List<String> clcAnswers = new ArrayList<String>();
	/** the :AJ records by type and indices; the copies saved as default (15) and current (7) */
	private Map<String, byte[]> tune = new TreeMap<String, byte[]>();
	private Map<Integer, Map<String, byte[]>> tuneSaved = new HashMap<Integer, Map<String, byte[]>>();
	/** the answers not read yet */
	private ByteArrayOutputStream pending = new ByteArrayOutputStream();
	/** lengths of the pending answers that arrive as transfers of their own, none for the rest */
	private LinkedList<Integer> transfers = new LinkedList<Integer>();
	/** a frame was taken since the last setting */
	private boolean acquired;

	public VdsInstrument() {
		model();
	}

	/** The model that the property names now, with its channel count and volt bases. */
	private String model() {
		String m = System.getProperty("usbstub.model", "VDS3102");
		if (m.equals(model))
			return model;
		model = m;
		Properties p = new Properties();
		try {
			InputStream in = getClass().getResourceAsStream(
					"/com/brinodex/uppersoft/dso/model/machine/params/" + model + "ONE.txt");
			p.load(in);
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("no such model: " + model);
		}
		channels = Integer.parseInt(p.getProperty("channels"));
		String[] vs = p.getProperty("voltbases").split(",");
		voltbases = new int[vs.length];
		for (int i = 0; i < vs.length; i++)
			voltbases[i] = Integer.parseInt(vs[i]);
		for (int i = 0; i < vb.length; i++)
			vb[i] = vs.length / 2;
		return model;
	}

	public String getString(int index) {
		return index == 3 ? System.getProperty("usbstub.serial", "VDS0001") : null;
	}

	/** Takes every request of the transfer; a broken one ends it. */
	public synchronized int write(int ep, byte[] data, int size) {
		if (ep != 0x01)
			return LibusbJava.ERROR_INVALID_PARAMETER;
		if (Boolean.getBoolean("usbstub.mute"))
			return size;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, size));
		try {
			while (in.available() > 0)
				pending.write(answer(in));
		} catch (IOException e) {
		}
		return size;
	}

	/** The next bytes of the answers; with none it times out. */
	public int read(int ep, byte[] data, int size, int timeout) {
		int n = LibusbJava.ERROR_TIMEDOUT;
		synchronized (this) {
			if (ep != 0x81)
				return LibusbJava.ERROR_INVALID_PARAMETER;
			byte[] b = pending.toByteArray();
			if (b.length > 0) {
				n = Math.min(size, b.length);
				if (!transfers.isEmpty()) {
					int t = transfers.poll();
					n = Math.min(n, t);
					if (t > n)
						transfers.push(t - n);
				}
				System.arraycopy(b, 0, data, 0, n);
				pending.reset();
				pending.write(b, n, b.length - n);
				int speed = Integer.getInteger("usbstub.speed", 0);
				timeout = speed > 0 ? n / speed : 0;
			}
		}
		// with data, at usbstub.speed kB/s for as long as it stays set
		for (long end = System.currentTimeMillis() + timeout; System.currentTimeMillis() < end
				&& (n < 0 || Integer.getInteger("usbstub.speed", 0) > 0);)
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		return n;
	}

	public synchronized void reset() {
		pending.reset();
		transfers.clear();
	}

	/**
	 * Reads one request from in and returns its answer, empty when it has none. A byte that
	 * starts no request is passed over.
	 */
	public synchronized byte[] answer(DataInputStream in) throws IOException {
		int c = in.readUnsignedByte();
		if (c == ':') {
			String s = readText(in, 3);
			if (s.equals("SGD")) {
				byte type = in.readByte();
				int mask = in.readUnsignedByte(), kind = in.readUnsignedByte();
				if (type == 'M' && (kind == 'A' || kind == 'C')) {
					// over the LAN, :SGDM: a sequence number, 'A' for all channels at once, a count
					in.readInt();
					in.readByte();
					return kind == 'A' ? deep(0xff, true) : new byte[0];
				}
				in.readFully(new byte[3 + 4 + 1]);
				return type == 'T' ? frame(mask) : type == 'M' ? deep(mask, false) : new byte[0];
			}
			if (s.startsWith("AJ") && s.charAt(2) != 'R')
				return adjust(s.charAt(2), in);
			// :TempOn, :TempOk and :GetTemp end with the transfer
			while (in.available() > 0 && (c = in.readUnsignedByte()) != '#')
				s += (char) c;
			warm();
			if (s.equals("TempOn"))
				tempOn = System.currentTimeMillis();
			else if (s.equals("TempOk"))
				tempOn = 0;
			else if (s.equals("GetTemp"))
				return new byte[] { (byte) temp, (byte) (temp >> 8) };
			else if (s.equals("SDSLCRS")) {
				calStart = System.currentTimeMillis();
				calRange = 4 * channels;
				return (":SDSLCRS" + (char) calRange).getBytes("ISO-8859-1");
			} else if (s.equals("SDSLCSP")) {
				long steps = (System.currentTimeMillis() - calStart) / CAL_MS;
				return (":SDSLCSP" + (char) Math.min(calRange, steps)).getBytes("ISO-8859-1");
			} else if (s.equals("AJRCRS"))
				return tables();
			else if (s.equals("SDSLFTS"))
				factorySyncs = 0;
			else if (s.equals("SDSLFTS?") && factorySyncs >= 0) {
				factorySyncs++;
				return ":SDSLFTS\u0001".getBytes("ISO-8859-1");
			} else if (s.equals("SDSLRST"))
				reboots++;
			if (s.equals("SDSLVER"))
				return version();
			if (s.equals("SGAL"))
				return all();
			if (s.equals("SDSLAUT"))
				autoset();
			else if (s.equals("SDSLFOR"))
				once++;
			else if (s.startsWith("SDSLPFS"))
				pf = s.charAt(7) - '0';
			else if (s.equals("SDSLRUN")) {
				running = true;
				once = 1;
			} else if (s.equals("SDSLSTP")) {
				running = false;
				return ":SDSLSTP\u0001".getBytes("ISO-8859-1");
			}
		} else if (c == 'M') {
			acquired = false;
			String s = readText(in, 2);
			if (s.equals("CH")) {
				int chl = in.readUnsignedByte() % vb.length;
				int item = in.readUnsignedByte();
				if (item == 'z')
					pos0[chl] = in.readInt();
				else if (item == 'v')
					vb[chl] = Math.min(in.readUnsignedByte(), voltbases.length - 1);
				else if (item == 'o')
					on[chl] = in.readByte() != 0;
				else
					in.readByte();
			} else if (s.equals("HR")) {
				if (in.readUnsignedByte() == 'b')
					timebase = in.readUnsignedByte();
				else
					htp = in.readInt();
			} else if (s.equals("AQ")) {
				sample = in.readUnsignedByte();
				if (sample == 2)
					sampleCount = in.readUnsignedByte();
			} else if (s.equals("DP"))
				deep = in.readUnsignedByte();
			else if (s.equals("FT"))
				fft = record(in, 1, 1);
			else if (s.equals("SY")) {
				readText(in, 3);
				syncOut = record(in, 1, 0);
			} else if (s.equals("NT"))
				net = record(in, 1, 22);
			else if (s.equals("TR"))
				trigger(in);
		} else if (c < ' ') {
			return register(c, in);
		} else if (c == 'S') {
			byte[] b = new byte[in.available()];
			in.readFully(b);
			return start("S" + new String(b, "ISO-8859-1"));
		}
		return new byte[0];
	}

	/** The temperature, warmed since :TempOn. */
	private void warm() {
		if (tempOn > 0)
			temp = (int) Math.min(700, Math.max(temp, 250 + (System.currentTimeMillis() - tempOn) / 10));
	}

	/**
	 * Keeps an :AJ record: the type's index bytes and int value, a save's and the debug switch's
	 * byte, or the version's (11) or series' (12) text up to '#'.
	 */
	private byte[] adjust(int type, DataInputStream in) throws IOException {
		int[] idx = new int[17];
		idx[0] = idx[7] = idx[15] = 1;
		idx[1] = idx[2] = idx[8] = idx[16] = 4;
		idx[5] = idx[14] = 2;
		idx[13] = 3;
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write(type);
		int n = type < idx.length ? idx[type] : 0;
		for (int i = 0; i < n; i++)
			r.write(in.readUnsignedByte());
		String key = (char) (type + 'A') + r.toString("ISO-8859-1");
		if (type == 11 || type == 12) {
			int c;
			while ((c = in.readUnsignedByte()) != '#')
				r.write(c);
			r.write('#');
			key = "" + (char) (type + 'A');
		} else {
			byte[] v = new byte[n == 1 ? 0 : 4];
			in.readFully(v);
			r.write(v);
			in.readUnsignedByte();
		}
		if (type == 7 || type == 15)
			tuneSaved.put(type, new TreeMap<String, byte[]>(tune));
		else if (type != 0)
			tune.put(key, r.toByteArray());
		return new byte[0];
	}

	/** :AJRCRS, the length of the records, the records kept. */
	private byte[] tables() throws IOException {
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		for (byte[] b : tune.values())
			r.write(b);
		ByteBuffer b = ByteBuffer.allocate(11 + r.size());
		b.put(":AJRCRS".getBytes("ISO-8859-1")).putInt(r.size()).put(r.toByteArray());
		return b.array();
	}

	/**
	 * STARTDEBUGTXT: the length, low byte first, of the 20-byte name and the text of the records
	 * kept, then name and text; the closed-loop calibration's STARTCLCS, STARTCLCT and STARTCLCG.
	 */
	private byte[] start(String s) throws IOException {
		if (s.equals("STARTDEBUGTXT")) {
			StringBuilder t = new StringBuilder();
			for (byte[] r : tune.values()) {
				t.append("type ").append(r[0]);
				for (int i = 1; i < r.length; i++)
					t.append(' ').append(r[i] & 0xff);
				t.append("\r\n");
			}
			byte[] txt = t.toString().getBytes("ISO-8859-1");
			ByteBuffer b = ByteBuffer.allocate(32 + txt.length);
			b.put((byte) (20 + txt.length)).put((byte) ((20 + txt.length) >> 8)).position(12);
			return b.put("debug".getBytes("ISO-8859-1")).position(32).put(txt).array();
		}
		if (s.equals("STARTCLCS")) {
			clcStep = 0;
			clcAnswers.clear();
			return "$CLCSTART#".getBytes("ISO-8859-1");
		}
		if (s.startsWith("STARTCLCG") && clcOwed) {
			clcAnswers.add(s.substring(9));
			clcOwed = false;
			clcStep++;
		} else if (s.equals("STARTCLCT") && clcStep >= 0) {
			if (clcOwed)
				return "$CLCN#".getBytes("ISO-8859-1");
			if (clcStep >= channels)
				return "$CLCEND#".getBytes("ISO-8859-1");
			clcOwed = true;
			return ("$Output," + (clcStep + 1) + ",," + 3 * voltbases[vb[clcStep]] + "#").getBytes("ISO-8859-1");
		}
		return new byte[0];
	}

	/** A register read whose address starts with the byte c: the address, then the reads in n bytes. */
	private byte[] register(int c, DataInputStream in) throws IOException {
		byte[] a = { (byte) c, 0, 0, 0 };
		in.readFully(a, 1, 3);
		int add = ByteBuffer.wrap(a).order(ByteOrder.LITTLE_ENDIAN).getInt(), n = in.readUnsignedByte();
		in.skipBytes(n);
		int v = reads.containsKey(add) ? reads.get(add) + 1 : 1;
		reads.put(add, v);
		ByteBuffer r = ByteBuffer.allocate(4 + n).put(a);
		for (int i = 0; i < n; i++, v >>= 8)
			r.put((byte) v);
		return r.array();
	}

	/**
	 * A record's on byte and n bytes, the rest, that follow when it is on.
	 */
	private static byte[] record(DataInputStream in, int n, int rest) throws IOException {
		byte[] b = new byte[n];
		in.readFully(b);
		if (b[0] == 0)
			return b;
		byte[] r = new byte[n + rest];
		System.arraycopy(b, 0, r, 0, n);
		in.readFully(r, n, rest);
		return r;
	}

	/**
	 * Keeps an MTR record: mode, channel, type, item and its value, as sent. Item 3 is the sweep,
	 * but a video trigger's sync; the sweep once arms one frame.
	 */
	private void trigger(DataInputStream in) throws IOException {
		int mode = in.readUnsignedByte(), chl = in.readUnsignedByte(), type = in.readUnsignedByte();
		int item = in.readUnsignedByte();
		ByteArrayOutputStream v = new ByteArrayOutputStream();
		int b = in.readUnsignedByte();
		v.write(b);
		// a byte, an int (4 and 6 but video's 6, slope's 2), or a byte and an int (slope's and
		// pulse's condition, video's sync 4 with its line)
		int more = 0;
		if ((type == 's' || type == 'p') && item == 5 || type == 'v' && item == 3 && b == 4)
			more = 4;
		else if (item == 4 || item == 6 && type != 'v' || item == 2 && type == 's')
			more = 3;
		for (int i = 0; i < more; i++)
			v.write(in.readUnsignedByte());
		if (item == 3 && type != 'v') {
			sweep = b;
			once = 1;
		}
		String set = "" + (char) mode + chl + (char) type;
		trgMode = mode;
		trgSet.put(mode == 's' ? "s" : "a" + chl, set);
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write("MTR".getBytes("ISO-8859-1"));
		r.write(mode);
		r.write(chl);
		r.write(type);
		r.write(item);
		r.write(v.toByteArray());
		trg.remove(set + item);
		trg.put(set + item, r.toByteArray());
	}

	/** Autoset: volt bases, zero positions and a time base that show the signals. */
	private void autoset() {
		model();
		int first = -1;
		for (int k = 0; k < channels; k++) {
			double a = item("usbstub.amp", "0.3", k);
			vb[k] = voltbases.length - 1;
			for (int i = voltbases.length - 1; i >= 0 && a <= 3 * voltbases[i] / 1000.0; i--)
				vb[k] = i;
			pos0[k] = 0;
			if (first < 0 && on[k])
				first = k;
		}
		double period = 1 / item("usbstub.freq", "1000", Math.max(first, 0));
		for (timebase = 0; timebase < 31 && 10 * seconds(timebase) < 2 * period; timebase++)
			;
		htp = 0;
	}

	/** Seconds a division of the time base: 2, 5, 10 ns and on by tens. */
	private static double seconds(int tb) {
		return new int[] { 2, 5, 10 }[tb % 3] * Math.pow(10, tb / 3 - 9);
	}

	/** Two tag bytes, the length, then the records of the settings kept. */
	private byte[] all() throws IOException {
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(r);
		for (int k = 0; k < channels; k++) {
			out.writeBytes("MCH");
			out.write(new byte[] { (byte) k, 'o', (byte) (on[k] ? 1 : 0) });
			out.writeBytes("MCH");
			out.write(new byte[] { (byte) k, 'v', (byte) vb[k] });
			out.writeBytes("MCH");
			out.write(new byte[] { (byte) k, 'z' });
			out.writeInt(pos0[k]);
		}
		out.writeBytes("MHRb");
		out.write(timebase);
		out.writeBytes("MHRv");
		out.writeInt(htp);
		out.writeBytes("MAQ");
		out.write(sample);
		if (sample == 2)
			out.write(sampleCount);
		out.writeBytes("MDP");
		out.write(deep);
		out.writeBytes("MNT");
		out.write(net);
		for (Map.Entry<String, byte[]> e : trg.entrySet()) {
			String set = e.getKey().substring(0, e.getKey().length() - 1);
			if (trgMode == 's' ? set.equals(trgSet.get("s")) : trgSet.containsValue(set) && set.charAt(0) != 's')
				out.write(e.getValue());
		}
		ByteBuffer b = ByteBuffer.allocate(6 + r.size());
		b.put((byte) 'G').put((byte) 'A').putInt(r.size()).put(r.toByteArray());
		return b.array();
	}

	private static String readText(DataInputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		in.readFully(b);
		return new String(b, "ISO-8859-1");
	}

	/** :SDSLVER, the 10-character header, the length of the items, the items. */
	private byte[] version() throws IOException {
		ByteArrayOutputStream items = new ByteArrayOutputStream();
		items.write(("1V1.0;2" + model() + ";3").getBytes("ISO-8859-1"));
		for (String l : System.getProperty("usbstub.langs", "en").split(",")) {
			for (int i = 0; i < LOCALES.length; i++) {
				if (LOCALES[i].equals(l)) {
					items.write(i);
					items.write(1);
				}
			}
		}
		items.write(";5\u0000;8\u0000".getBytes("ISO-8859-1"));
		if (!"false".equals(System.getProperty("usbstub.singletrg")))
			items.write(";7\u0001".getBytes("ISO-8859-1"));
		ByteBuffer b = ByteBuffer.allocate(22 + items.size());
		b.put((":SDSLVER" + ("SPB" + model + "          ").substring(0, 10)).getBytes("ISO-8859-1"));
		b.putInt(items.size()).put(items.toByteArray());
		return b.array();
	}

	/**
	 * The 16-byte header, then for each channel of mask (ascending) its block length and block:
	 * channel, data length, frequency, reference, start of the screen's window, its length, slow
	 * move, the samples. Stopped, it sends the header alone with no frame.
	 */
	private byte[] frame(int mask) {
		model();
		try {
			Thread.sleep(FRAME_MS);
		} catch (InterruptedException e) {
		}
		mask = onMask(mask);
		boolean running = this.running && (sweep != 2 || once > 0);
		if (running && once > 0)
			once--;
		int n = Integer.bitCount(mask), datalen = SCREEN_POINTS + 2 * PRE, block = 32 + datalen;
		ByteBuffer b = ByteBuffer.allocate(16 + (running ? n * block : 0));
		b.put((byte) ':').put((byte) 'S').put((byte) 'G').put((byte) 'T').put((byte) 1);
		b.put((byte) (running ? timebase >= SLOW_MOVE_IDX ? SCAN : READY : STOP));
		b.put((byte) (running && n > 0 ? 1 : 0)).put((byte) mask).putInt(block).putInt(0);
		if (!running)
			return b.array();
		acquired |= n > 0;
		for (int k = 0; k < channels; k++) {
			if ((mask & 1 << k) == 0)
				continue;
			b.putInt(block).putInt(k).putInt(datalen).putInt(Float.floatToIntBits((float) item("usbstub.freq", "1000", k)));
			b.putInt(0).putInt(PRE).putInt(SCREEN_POINTS).putInt(0);
			samples(b, k, -PRE, SCREEN_POINTS + PRE, SCREEN_POINTS);
		}
		return b.array();
	}

	/** The channels of mask that the model has and that are on. */
	private int onMask(int mask) {
		mask &= (1 << channels) - 1;
		for (int k = 0; k < channels; k++)
			if (!on[k])
				mask &= ~(1 << k);
		return mask;
	}

	/**
	 * Samples from to to of channel k, points of them over the screen's 10 divisions (0 at its
	 * left edge).
	 */
	private void samples(ByteBuffer b, int k, int from, int to, int points) {
		double f = item("usbstub.freq", "1000", k), a = item("usbstub.amp", "0.3", k);
		double volts = voltbases[vb[k]] / 1000.0;
		int zero = pos0[k] / 2;
		// seconds per screen point: the time base steps 2, 5, 10 ns and on by tens
		double dt = seconds(timebase) * 10 / SCREEN_POINTS;
		for (int i = from; i < to; i++) {
			double v = a * Math.sin(2 * Math.PI * f * ((i - points / 2) * (double) SCREEN_POINTS / points - htp) * dt);
			long adc = Math.round(v / volts * ADC_PER_DIV);
			b.put((byte) Math.max(-ADC_MAX - zero, Math.min(ADC_MAX - zero, adc)));
		}
	}

	/**
	 * The deep memory of the stop (:SGD 'M'), at the kept record length over the screen's 10
	 * divisions: an 11-byte transfer (DMem, complete, status, mask, the first block's length),
	 * then each channel's block as a transfer of its own, the later ones after an 11-byte
	 * transfer with their length: channel, data length, frequency, reference, start and length
	 * of the screen's window, plug info (12 bytes: plugged length, offset, sine rate, linear rate
	 * in tenths), slow move, the samples. Over the LAN the blocks follow each other, each
	 * channel's header with 4 more bytes. Running, or set anew since its last frame, it says that
	 * it reconfigures and sends no block.
	 */
	private byte[] deep(int mask, boolean lan) {
		model();
		mask = onMask(mask);
		int len = DEEP_LENGTHS[Math.min(deep, DEEP_LENGTHS.length - 1)], block = (lan ? 41 : 37) + len;
		int n = !running && acquired ? Integer.bitCount(mask) : 0;
		ByteBuffer b = ByteBuffer.allocate(11 + n * ((lan ? 0 : 11) + block) - (n > 0 && !lan ? 11 : 0));
		b.put((byte) ':').put((byte) 'S').put((byte) 'G').put((byte) 'M').put((byte) 1);
		b.put((byte) (n > 0 ? STOP : RECFG)).put((byte) mask).putInt(block);
		if (!lan && pending.size() > 0)
			transfers.add(pending.size());
		if (!lan)
			transfers.add(11);
		for (int k = 0; k < channels; k++) {
			if (n == 0 || (mask & 1 << k) == 0)
				continue;
			if (!lan && b.position() > 11) {
				b.putInt(block).put(new byte[7]);
				transfers.add(11);
			}
			if (!lan)
				transfers.add(block);
			b.put((byte) k).putInt(len).putInt(Float.floatToIntBits((float) item("usbstub.freq", "1000", k)));
			b.putInt(0).putInt(0).putInt(len);
			b.putInt(len).putInt(0).putShort((short) 1).putShort((short) 10).putInt(0);
			if (lan)
				b.putInt(len);
			samples(b, k, 0, len, len);
		}
		return b.array();
	}

	private static double item(String key, String def, int k) {
		String[] s = System.getProperty(key, def).split(",");
		return Double.parseDouble(s[Math.min(k, s.length - 1)]);
	}
}
