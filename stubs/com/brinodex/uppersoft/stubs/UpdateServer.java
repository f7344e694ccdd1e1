/*
 * Answers requests to /program/version.txt on the loopback address with status 200 and the version
 * text plus a newline.
 */
package com.brinodex.uppersoft.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the maker's update server: serves the latest version of a program as the text
 * /<program>/version.txt on 127.0.0.1. Run: UpdateServer port program version.
 */
public class UpdateServer implements HttpHandler {
	private HttpServer server;
	private String version;

	public UpdateServer(int port, String program, String version) throws IOException {
		this.version = version;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/" + program + "/version.txt", this);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException {
		byte[] b = (version + "\n").getBytes("UTF-8");
		ex.sendResponseHeaders(200, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		new UpdateServer(Integer.parseInt(args[0]), args[1], args[2]).start();
	}
}
