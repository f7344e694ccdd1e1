/*
 * Changes channel 1's scale and position, turns channel 2 off and sets a timebase, then lets the
 * program exit. It checks the saved preferences and that a second start shows the same settings in
 * the info pane.
 */
package com.brinodex.vds.smart;

import static org.junit.Assert.assertEquals;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.view.sub.InfoPane;

import java.util.Properties;

import org.junit.Test;

public class ExitTest extends VdsTestCase {

	@Test
	public void exitSavesTheSettingsAndTheNextStartReadsThem() throws Throwable {
		// Written before the first start, it must survive the save on exit unchanged.
		writePref("Tune.tid", "2");
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				ControlManager cm = Platform.getControlManager();
				InfoPane ip = mw.getToolPane().getInfoPane();
				ip.vbChangeForChannel(0, 8);
				ip.get(0).getInfoBlockDelegate().valueChanged_Directly(25);
				cm.getCoreControl().getWaveFormInfo(1).ci.c_setOn(false);
				cm.getTimeControl().c_setTimebaseIdx(20, true);
			}
		});
		Properties p = savedPref();
		assertEquals("2", p.getProperty("Tune.tid"));
		// Scale index 8 reads back as 1V/div and position 25 as Pos 25. Timebase index 20 reads
		// back as 10ms/div, and channel 2 stays OFF in the next start.
		assertEquals("0", p.getProperty("Tune.chidx"));
		assertEquals("8", p.getProperty("CH1.vb"));
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				InfoPane ip = mw.getToolPane().getInfoPane();
				assertEquals("CH1  ON  1V/div  Pos 25", ip.get(0).getText());
				assertEquals("CH2  OFF  200mV/div  Pos 0", ip.get(1).getText());
				assertEquals("Time 10ms/div", ip.getTimebaseText());
			}
		});
	}
}
