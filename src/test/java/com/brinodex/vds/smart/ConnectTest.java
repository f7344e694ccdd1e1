package com.brinodex.vds.smart;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.stubs.VdsServer;

import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;

import org.junit.After;
import org.junit.Test;

public class ConnectTest extends VdsTestCase {

	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
		System.clearProperty("usbstub.langs");
	}

	static final List<String> STEPS = Arrays.asList("Detecting the instrument", "Detecting", "Initializing",
			"Initializing: VDS3102", "Ready");

	static void assertNarrowedToEnglish(MainWindow mw) {
		JMenu lang = mw.getFrame().getJMenuBar().getMenu(0);
		assertEquals(1, lang.getItemCount());
		assertEquals("English", lang.getItem(0).getText());
	}

	@Test
	public void connectsOverUsbAndTheInstrumentNarrowsTheLanguages() throws Throwable {
		System.setProperty("usbstub.instrument", "vds");
		System.setProperty("usbstub.langs", "fr,en,de");
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				assertEquals(STEPS, shown);
				assertNarrowedToEnglish(mw);
			}
		});
	}

	@Test
	public void connectsOverTheLanChosenInTheWindowToTheSettingsAddress() throws Throwable {
		System.setProperty("usbstub.langs", "fr,en,de");
		VdsServer server = new VdsServer(0);
		server.start();
		try {
			writePref("NetAddress", "127.0.0.1:" + server.getPort());
			runApp(new Steps() {
				public void run(MainWindow mw) throws Exception {
					mw.getFrame().getJMenuBar().getMenu(1).getItem(1).doClick();
					WaveForm wf = Platform.getDataHouse().getWaveFormManager().getWaveForm(0);
					for (int i = 0; i < 500 && (!"Ready".equals(mw.getStatusText()) || wf.getADC_Buffer() == null); i++)
						pump(10);
					assertEquals(500, wf.getADC_Buffer().remaining());
					assertEquals(STEPS, shown.subList(shown.indexOf("Detecting the instrument"), shown.size()));
					assertTrue(Platform.getControlManager().sourceManager.isNETConnect());
					assertNarrowedToEnglish(mw);
				}
			});
		} finally {
			server.close();
		}
	}
}
