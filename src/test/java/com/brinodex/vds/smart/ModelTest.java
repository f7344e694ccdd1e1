package com.brinodex.vds.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.view.MainWindow;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

public class ModelTest extends VdsTestCase {

	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
		System.clearProperty("usbstub.model");
		System.clearProperty("usbstub.singletrg");
	}

	@Test
	public void anotherModelRestartsTheProgramAsThatModel() throws Throwable {
		System.setProperty("usbstub.instrument", "vds");
		System.setProperty("usbstub.model", "VDS2064");
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				assertEquals("Oscilloscope VDS2064", mw.getFrame().getTitle());
				assertEquals(4, Platform.getDataHouse().getWaveFormManager().getWaveForms().length);
			}
		});
		// A listener is added to each new window and shown is cleared only once per runApp, so
		// shown also holds what the first window displayed before the restart.
		assertTrue(shown.contains("Instrument not supported"));
		// The detected model is saved with the ONE suffix, the same form the other tests write.
		assertEquals("VDS2064ONE", savedPref().getProperty("productParam"));
	}

	@Test
	public void firmwareWithoutTheNewSingleTriggerIsRefused() throws Throwable {
		System.setProperty("usbstub.instrument", "vds");
		System.setProperty("usbstub.singletrg", "false");
		runApp("Detecting", new Steps() {
			public void run(MainWindow mw) throws Exception {
				JDialog d = null;
				// the daemon shows the dialog and waits in it; closed before that wait, it would wait forever
				Thread daemon = Platform.getControlApps().getDaemon();
				// Polls for up to about 3 s until a visible dialog exists and the daemon has
				// entered its wait.
				for (int i = 0; i < 300 && (d == null || daemon.getState() != Thread.State.WAITING); i++) {
					Thread.sleep(10);
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isVisible())
							d = (JDialog) w;
				}
				assertNotNull(d);
				// The option pane is expected as the first child of the content pane; any other
				// layout throws ClassCastException here.
				JOptionPane op = (JOptionPane) d.getContentPane().getComponent(0);
				assertEquals("The instrument's firmware is too old for this program; please update it from "
						+ "\"http://localhost/\"", op.getMessage());
				d.dispose();
				// Gives the daemon time to wake from the dialog and drop the connection.
				pump(1500);
				assertFalse(Platform.getControlManager().sourceManager.isConnected());
			}
		});
		assertEquals("Not connected", shown.get(shown.size() - 1));
		// Detection ran once, so the refused firmware is not retried.
		assertEquals(1, java.util.Collections.frequency(shown, "Detecting"));
	}
}
