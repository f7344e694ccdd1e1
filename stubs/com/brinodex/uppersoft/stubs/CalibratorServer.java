package com.brinodex.uppersoft.stubs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the external calibrator of the oscilloscope's closed-loop calibration, on one end
 * of a serial pseudo-terminal pair made by socat, e.g.
 * socat pty,raw,echo=0,link=/dev/ttyCLC0 pty,raw,echo=0,link=/tmp/calibrator
 * (the program lists the ports of /dev). Each request is "$...#"; "$Output,channel,,millivolts#"
 * sets that channel's output and is answered "$OK,channel,millivolts#" from what it now gives,
 * anything else "$ERR#". Argument: PATH.
 */
public class CalibratorServer {
	/** the output of each channel, in mV */
	public final Map<Integer, Integer> outputs = new TreeMap<Integer, Integer>();

	public static void main(String[] args) throws IOException {
		new CalibratorServer().serve(new FileInputStream(args[0]), new FileOutputStream(args[0]));
	}

	/** Answers each request that comes in until the stream ends. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		StringBuilder req = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == '$')
				req.setLength(0);
			req.append((char) c);
			if (c == '#') {
				out.write(take(req.toString()).getBytes("ISO-8859-1"));
				out.flush();
			}
		}
	}

	synchronized String take(String req) {
		String[] f = req.substring(1, req.length() - 1).split(",", -1);
		if (f.length != 4 || !f[0].equals("Output"))
			return "$ERR#";
		try {
			int ch = Integer.parseInt(f[1]);
			outputs.put(ch, Integer.parseInt(f[3]));
			return "$OK," + ch + "," + outputs.get(ch) + "#";
		} catch (NumberFormatException e) {
			return "$ERR#";
		}
	}
}
