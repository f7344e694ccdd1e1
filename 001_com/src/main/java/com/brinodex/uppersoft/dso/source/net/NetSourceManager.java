package com.brinodex.uppersoft.dso.source.net;

import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The LAN side of the connection; its streams are set once a socket to the instrument is open
 * (none is opened yet).
 */
public abstract class NetSourceManager implements ICommunicateManager {
	protected InputStream is;
	protected OutputStream os;

	public NetSourceManager() {
	}

	public boolean isConnected() {
		return is != null;
	}

	protected void log(String s) {
	}

	protected void logln(String s) {
	}

	protected void println(String s) {
	}

	public int write(byte[] arr, int len) {
		if (os == null)
			return -1;
		try {
			os.write(arr, 0, len);
			os.flush();
			return len;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Reads until len bytes came or the stream fails; returns what came, -1 when nothing did.
	 */
	public int acceptResponse(byte[] arr, int len) {
		if (is == null)
			return -1;
		int n = 0;
		try {
			while (n < len) {
				int r = is.read(arr, n, len - n);
				if (r < 0)
					break;
				n += r;
			}
		} catch (IOException e) {
		}
		return n > 0 ? n : -1;
	}
}
