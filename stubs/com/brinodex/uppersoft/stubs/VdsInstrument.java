package com.brinodex.uppersoft.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Properties;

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
 */
public class VdsInstrument implements Instrument {
	static final String[] LOCALES = { "zh_CN", "zh_TW", "en", "fr", "es", "ru", "de", "pl", "pt_BR", "it", "ja",
			"ko_KR" };
	static final int SCREEN_POINTS = 500, PRE = 10, ADC_PER_DIV = 25, ADC_MAX = 125;
	static final int READY = 0, SCAN = 1, STOP = 2, SLOW_MOVE_IDX = 23;
	/** an acquisition takes this long, in ms */
	static final int FRAME_MS = 20;

	private String model;
	private int channels;
	private int[] voltbases;
	private int[] vb = new int[4], pos0 = new int[4];
	private int timebase = 17;
	private boolean running = true;
	/** the answers not read yet */
	private ByteArrayOutputStream pending = new ByteArrayOutputStream();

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
		synchronized (this) {
			if (ep != 0x81)
				return LibusbJava.ERROR_INVALID_PARAMETER;
			byte[] b = pending.toByteArray();
			if (b.length > 0) {
				int n = Math.min(size, b.length);
				System.arraycopy(b, 0, data, 0, n);
				pending.reset();
				pending.write(b, n, b.length - n);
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
		pending.reset();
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
				int mask = in.readUnsignedByte();
				in.readInt();
				in.readInt();
				in.readByte();
				return type == 'T' ? frame(mask) : new byte[0];
			}
			while ((c = in.readUnsignedByte()) != '#')
				s += (char) c;
			if (s.equals("SDSLVER"))
				return version();
			if (s.equals("SDSLRUN"))
				running = true;
			else if (s.equals("SDSLSTP")) {
				running = false;
				return ":SDSLSTP\u0001".getBytes("ISO-8859-1");
			}
		} else if (c == 'M') {
			String s = readText(in, 2);
			if (s.equals("CH")) {
				int chl = in.readUnsignedByte() % vb.length;
				int item = in.readUnsignedByte();
				if (item == 'z')
					pos0[chl] = in.readInt();
				else if (item == 'v')
					vb[chl] = Math.min(in.readUnsignedByte(), voltbases.length - 1);
				else
					in.readByte();
			} else if (s.equals("HR")) {
				if (in.readUnsignedByte() == 'b')
					timebase = in.readUnsignedByte();
				else
					in.readInt();
			}
		}
		return new byte[0];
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
		mask &= (1 << channels) - 1;
		int n = Integer.bitCount(mask), datalen = SCREEN_POINTS + 2 * PRE, block = 32 + datalen;
		ByteBuffer b = ByteBuffer.allocate(16 + (running ? n * block : 0));
		b.put((byte) ':').put((byte) 'S').put((byte) 'G').put((byte) 'T').put((byte) 1);
		b.put((byte) (running ? timebase >= SLOW_MOVE_IDX ? SCAN : READY : STOP));
		b.put((byte) (running && n > 0 ? 1 : 0)).put((byte) mask).putInt(block).putInt(0);
		if (!running)
			return b.array();
		// seconds per sample: the time base steps 2, 5, 10 ns and on by tens
		double dt = new int[] { 2, 5, 10 }[timebase % 3] * Math.pow(10, timebase / 3 - 9) * 10 / SCREEN_POINTS;
		for (int k = 0; k < channels; k++) {
			if ((mask & 1 << k) == 0)
				continue;
			double f = item("usbstub.freq", "1000", k), a = item("usbstub.amp", "0.3", k);
			double volts = voltbases[vb[k]] / 1000.0;
			int zero = pos0[k] / 2;
			b.putInt(block).putInt(k).putInt(datalen).putInt(Float.floatToIntBits((float) f)).putInt(0);
			b.putInt(PRE).putInt(SCREEN_POINTS).putInt(0);
			for (int i = 0; i < datalen; i++) {
				double v = a * Math.sin(2 * Math.PI * f * (i - PRE - SCREEN_POINTS / 2) * dt);
				long adc = Math.round(v / volts * ADC_PER_DIV);
				b.put((byte) Math.max(-ADC_MAX - zero, Math.min(ADC_MAX - zero, adc)));
			}
		}
		return b.array();
	}

	private static double item(String key, String def, int k) {
		String[] s = System.getProperty(key, def).split(",");
		return Double.parseDouble(s[Math.min(k, s.length - 1)]);
	}
}
