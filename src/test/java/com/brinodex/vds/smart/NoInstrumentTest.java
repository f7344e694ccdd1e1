package com.brinodex.vds.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.view.MainWindow;

import org.junit.After;
import org.junit.Test;

public class NoInstrumentTest extends VdsTestCase {

	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
		System.clearProperty("usbstub.serial");
	}

	@Test
	public void withoutAnOscilloscopeTheStatusLineKeepsSayingNotConnected() throws Throwable {
		// an empty bus, one with the logic analyser, one with an oscilloscope whose serial is no VDS
		for (String instrument : new String[] { "", "logic", "vds" }) {
			System.setProperty("usbstub.instrument", instrument);
			System.setProperty("usbstub.serial", "SCOPE1");
			runApp(new Steps() {
				public void run(MainWindow mw) throws Exception {
					// Dispatches events for 2.5 s so that a detection attempt has time to run
					// first.
					pump(2500);
					assertEquals("Not connected", mw.getStatusText());
					assertFalse(Platform.getControlManager().sourceManager.isConnected());
				}
			});
			for (String s : shown)
				assertEquals("Not connected", s);
		}
	}
}
