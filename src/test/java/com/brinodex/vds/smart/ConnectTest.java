package com.brinodex.vds.smart;

import static org.junit.Assert.assertEquals;

import com.brinodex.uppersoft.dso.view.MainWindow;

import java.util.Arrays;

import javax.swing.JMenu;

import org.junit.After;
import org.junit.Test;

public class ConnectTest extends VdsTestCase {

	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
		System.clearProperty("usbstub.langs");
	}

	@Test
	public void connectsOverUsbAndTheInstrumentNarrowsTheLanguages() throws Throwable {
		System.setProperty("usbstub.instrument", "vds");
		System.setProperty("usbstub.langs", "fr,en,de");
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				assertEquals(Arrays.asList("Detecting the instrument", "Detecting", "Initializing",
						"Initializing: VDS3102", "Ready"), shown);
				JMenu lang = mw.getFrame().getJMenuBar().getMenu(0);
				assertEquals(1, lang.getItemCount());
				assertEquals("English", lang.getItem(0).getText());
			}
		});
	}
}
