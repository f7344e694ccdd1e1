package com.brinodex.uppersoft.dso.source.comm.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.dso.source.comm.ChannelsTransportInfoSmart;
import com.brinodex.uppersoft.dso.source.net.NetSourceManager;
import com.brinodex.uppersoft.stubs.VdsInstrument;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The live frames over the LAN, from the oscilloscope stand-in's answer.
 */
public class NetSourceManagerSmartTest {

	@Test
	public void aFrameWhoseReadFailsHalfWayIsAFailedRead() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
		// connection.
		final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final byte[] frame = new VdsInstrument().answer(new DataInputStream(new ByteArrayInputStream(
				new byte[] { ':', 'S', 'G', 'D', 'T', 1, 0, 0, 0, 0, 0, 0, 0, 0, '#' })));
		Thread t = new Thread() {
			public void run() {
				try {
					Socket s = ss.accept();
					// the frame less its last samples, then nothing until the read has timed out
					s.getOutputStream().write(frame, 0, frame.length - 100);
					// Waiting twice the manager's timeout makes the read time out before the
					// socket is closed.
					Thread.sleep(2 * NetSourceManager.TIMEOUT);
					s.close();
				} catch (Exception e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
		NetSourceManagerSmart nsm = new NetSourceManagerSmart();
		try {
			assertTrue(nsm.connect("127.0.0.1:" + ss.getLocalPort()));
			ChannelsTransportInfoSmart ci = new ChannelsTransportInfoSmart();
			ci.reset('T');
			nsm.acceptNMData(ci);
			assertEquals(3, ci.status);
		} finally {
			nsm.disconnect();
			ss.close();
		}
	}
}
