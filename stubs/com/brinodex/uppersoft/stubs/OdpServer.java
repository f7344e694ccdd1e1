package com.brinodex.uppersoft.stubs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the power supply's LAN and serial ports: the logic of OdpInstrument, served on
 * 127.0.0.1 over TCP (one connection at a time), or on one end of a serial pseudo-terminal pair
 * made by socat, e.g. socat pty,raw,echo=0,link=/tmp/odp-panel pty,raw,echo=0,link=/tmp/odp-supply
 * Arguments: tcp PORT, or serial PATH.
 */
public class OdpServer {
	public final OdpInstrument supply = new OdpInstrument();

	public static void main(String[] args) throws IOException {
		if (args[0].equals("tcp"))
			new OdpServer().serveTcp(new ServerSocket(Integer.parseInt(args[1]), 5, InetAddress.getLoopbackAddress()));
		else
			new OdpServer().serve(new FileInputStream(args[1]), new FileOutputStream(args[1]));
	}

	/** Serves each connection in turn until the server socket is closed. */
	public void serveTcp(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				serve(s.getInputStream(), s.getOutputStream());
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Answers what comes in until the stream ends. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[512];
		int n;
		while ((n = in.read(buf)) > 0) {
			String reply = supply.take(new String(buf, 0, n));
			if (reply != null) {
				out.write(reply.getBytes());
				out.flush();
			}
		}
	}
}
