package com.brinodex.vds.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.view.MainWindow;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class NoInstrumentTest extends VdsTestCase {

	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
	}

	@Test
	public void withoutAnOscilloscopeTheStatusLineKeepsSayingNotConnected() throws Throwable {
		// an empty bus, then one with the logic analyser, whose serial is no oscilloscope's
		for (String instrument : new String[] { "", "logic" }) {
			System.setProperty("usbstub.instrument", instrument);
			runApp(new Steps() {
				public void run(MainWindow mw) throws Exception {
					Thread.sleep(2500);
					assertFalse(Platform.getControlManager().sourceManager.isConnected());
				}
			});
			assertEquals(Collections.singletonList("Not connected"), shown);
		}
	}
}
