package com.brinodex.uppersoft.stubs;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the oscilloscope's LAN port: serves the logic of VdsInstrument (with its
 * usbstub.* properties) over TCP on 127.0.0.1, one instrument for each connection. The port is
 * main's argument (0: any free one, see getPort).
 */
public class VdsServer extends Thread {
	private ServerSocket ss;

	public VdsServer(int port) throws IOException {
		super("VdsServer");
		setDaemon(true);
		ss = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return ss.getLocalPort();
	}

	public void run() {
		try {
			while (true) {
				final Socket s = ss.accept();
				new Thread("VdsServer " + s.getPort()) {
					public void run() {
						serve(s);
					}
				}.start();
			}
		} catch (IOException e) {
		}
	}

	/** Answers the requests of one connection until it closes. */
	private static void serve(Socket s) {
		VdsInstrument vi = new VdsInstrument();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] b = vi.answer(in);
				if (b.length > 0) {
					out.write(b);
					out.flush();
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	public void close() throws IOException {
		ss.close();
	}

	public static void main(String[] args) throws IOException {
		new VdsServer(Integer.parseInt(args[0])).run();
	}
}
