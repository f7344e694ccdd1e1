/*
 * Starts the program without an instrument once for each model named in the preferences. Each run
 * checks the title, the Not connected status, that the info pane ends at the model's last channel,
 * and the 1 ms time base. It also checks that the daemon lives while the window is open, has ended
 * after the window closes, and that Tune.tid was saved.
 */
package com.brinodex.vds.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.view.sub.InfoPane;

import org.junit.Test;

public class StartTest extends VdsTestCase {

	@Test
	public void eachModelStartsToMainWindowAndRunsWithoutInstrument() throws Throwable {
		String[] models = { "VDS3102ONE", "VDS2062ONE", "VDS2064ONE", "VDS3104ONE" };
		int[] channels = { 2, 2, 4, 4 };
		for (int m = 0; m < models.length; m++) {
			// The first run has no preference file, because clearPreferences deleted it, so
			// VDS3102 is expected as the default.
			if (m > 0)
				writePref("productParam", models[m]);
			// The title uses the first seven characters: VDS3102ONE gives VDS3102.
			final String model = models[m].substring(0, 7);
			final int n = channels[m];
			runApp(new Steps() {
				public void run(MainWindow mw) throws Exception {
					assertTrue(mw.getFrame().isVisible());
					assertEquals("Oscilloscope " + model, mw.getFrame().getTitle());
					assertEquals("Not connected", mw.getStatusText());
					InfoPane ip = mw.getToolPane().getInfoPane();
					assertEquals("CH" + n + "  ON  200mV/div  Pos 0", ip.get(n - 1).getText());
					assertNull(ip.get(n));
					assertEquals("Time 1ms/div", ip.getTimebaseText());
					assertTrue(Platform.getControlApps().getDaemon().isAlive());
				}
			});
			assertFalse(Platform.getControlApps().getDaemon().isAlive());
			assertNotNull(savedPref().getProperty("Tune.tid"));
		}
	}
}
