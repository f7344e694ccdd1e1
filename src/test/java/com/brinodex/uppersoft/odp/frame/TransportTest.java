/*
 * Runs the same drive of the panel over LAN and over a serial port pair. It checks the messages
 * shown when nothing listens, when an address has no port and when a serial port is absent, and
 * that Keep starts continuous synchronisation. The LAN test serves an OdpServer on a loopback
 * socket, and the serial test links two pseudo-terminals with socat. driveSupply does the shared
 * steps: set, switch, synchronise and upload.
 */
package com.brinodex.uppersoft.odp.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.odp.OdpTestCase;
import com.brinodex.uppersoft.odp.frame.view.Center;
import com.brinodex.uppersoft.stubs.OdpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Queue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/** The panel on the supply's LAN and serial ports, and Keep. */
public class TransportTest extends OdpTestCase {

	/** Sets a value, switches an output, synchronises and uploads a program. */
	private void driveSupply(Center c, OdpServer supply) throws Exception {
		File f = program("p.xls", new double[][] { { 5, 1, 10 }, { 12, 2, 5 } });
		type(c.txFirst[0], "5");
		assertTrue(waitFor(() -> c.txFirst[0].getText().equals("5.000")));
		mouseDown(c.lbCH1Switch, 5);
		assertTrue(waitFor(() -> c.lbCH1Switch.getText().equals("OUT ON")));
		// Changes the supply's state behind the panel, so Synchronise must read it back.
		supply.supply.take(frame("POWER2,0"));
		c.btnSyn.notifyListeners(SWT.Selection, new Event());
		assertTrue(waitFor(() -> c.lbCH2Switch.getText().equals("OUT ON")));
		answerNativeDialog(f.getPath(), true);
		c.btnSend.notifyListeners(SWT.Selection, new Event());
		assertEquals("Done.", nextMessage());
	}

	@Test
	public void overLANAndWithNothingListening() throws Throwable {
		// Port 0 takes any free port, on loopback only, with a backlog of 5.
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		final OdpServer supply = new OdpServer();
		// A daemon thread, so a server still blocked on the socket cannot keep the JVM alive.
		Thread t = new Thread(() -> supply.serveTcp(server));
		t.setDaemon(true);
		t.start();
		runOdp((p, c) -> {
			p.getConfiguration().portType = "LAN";
			p.getConfiguration().address = "127.0.0.1:" + server.getLocalPort();
			driveSupply(c, supply);
			// Closing the socket makes the next Synchronise fail to connect.
			server.close();
			c.btnSyn.notifyListeners(SWT.Selection, new Event());
			assertEquals("No power supply answers on the network.", nextMessage());
		});
	}

	/** An exchange that throws (here on an address without a port) leaves the later ones running. */
	@Test
	public void aThrowingExchangeKeepsTheSendThread() throws Throwable {
		plugIn();
		runOdp((p, c) -> {
			Thread send = (Thread) field(c, "send");
			Queue<?> q = (Queue<?>) field(c, "qCommand");
			p.getConfiguration().portType = "LAN";
			p.getConfiguration().address = "127.0.0.1";
			c.btnSyn.notifyListeners(SWT.Selection, new Event());
			// Waits until the failing exchange has left the queue and the send thread is no longer
			// running.
			waitFor(() -> q.isEmpty() && send.getState() != Thread.State.RUNNABLE);
			// Back to USB: had the throw ended the send thread, this Synchronise would never
			// update the label.
			p.getConfiguration().portType = "USB";
			supply().take(frame("POWER2,0"));
			c.btnSyn.notifyListeners(SWT.Selection, new Event());
			assertTrue(waitFor(() -> c.lbCH2Switch.getText().equals("OUT ON")));
		});
	}

	@Test
	public void overASerialPortAndAnAbsentOne() throws Throwable {
		File dir = tmp.getRoot();
		// socat joins two raw pseudo-terminals without echo, linked as panel and supply in the
		// temporary folder.
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir + "/panel",
				"pty,raw,echo=0,link=" + dir + "/supply").start();
		try {
			final File end = new File(dir, "supply");
			// Up to 50 waits of 100 ms, five seconds in all, for socat to create both links.
			for (int i = 0; i < 50 && !(end.exists() && new File(dir, "panel").exists()); i++)
				sleep(100);
			final OdpServer supply = new OdpServer();
			Thread t = new Thread(() -> {
				try {
					supply.serve(new FileInputStream(end), new FileOutputStream(end));
				} catch (Exception e) {
				}
			});
			t.setDaemon(true);
			t.start();
			runOdp((p, c) -> {
				// portType holds the serial device path here, in place of USB or LAN.
				p.getConfiguration().portType = dir + "/panel";
				driveSupply(c, supply);
				p.getConfiguration().portType = dir + "/absent";
				// Set before keep.run(), which shows the message while it runs.
				String[] m = closeNextMessage();
				p.getActionFactory().keep.run();
				assertEquals("This serial port is absent or in use: " + dir + "/absent", m[0]);
				assertTrue(c.btnSyn.getEnabled());
			});
		} finally {
			// destroy runs in finally so socat does not outlive a failed test.
			socat.destroy();
		}
	}

	@Test
	public void keepStartsTheContinuousSynchronisation() throws Throwable {
		plugIn();
		runOdp((p, c) -> {
			p.getActionFactory().keep.run();
			assertFalse(c.btnSyn.getEnabled());
			supply().take(frame("POWER1,0"));
			assertTrue(waitFor(() -> c.lbCH1Switch.getText().equals("OUT ON")));
		});
	}
}
