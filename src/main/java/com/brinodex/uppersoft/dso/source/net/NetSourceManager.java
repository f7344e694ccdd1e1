package com.brinodex.uppersoft.dso.source.net;

import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The LAN side of the connection; its streams are set while a socket to the instrument is open.
 */
public abstract class NetSourceManager implements ICommunicateManager {
	public static final int TIMEOUT = 3000;

	protected InputStream is;
	protected OutputStream os;
	private Socket socket;

	public NetSourceManager() {
	}

	public boolean isConnected() {
		return is != null;
	}

	/**
	 * Opens a socket to address, "host:port"; true when it is open.
	 */
	public boolean connect(String address) {
		if (socket != null)
			return true;
		try {
			int i = address.lastIndexOf(':');
			Socket s = new Socket();
			s.connect(new java.net.InetSocketAddress(address.substring(0, i).trim(),
					Integer.parseInt(address.substring(i + 1).trim())), TIMEOUT);
			s.setSoTimeout(TIMEOUT);
			os = s.getOutputStream();
			is = s.getInputStream();
			socket = s;
		} catch (Exception e) {
			logln("connect " + address + ": " + e);
		}
		return socket != null;
	}

	public void disconnect() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
		socket = null;
		is = null;
		os = null;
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
