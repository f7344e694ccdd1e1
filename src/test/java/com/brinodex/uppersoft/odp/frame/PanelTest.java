/*
 * Tests the main panel with a supply plugged in on USB before each test: output type and tracking
 * modes, set values and their clamping, the output and protection switches, and synchronisation.
 * Each step acts on the panel's widgets by a selection event or a mouse down. It then waits for
 * the labels that the exchange with the supply updates.
 */
package com.brinodex.uppersoft.odp.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.odp.OdpTestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.Before;
import org.junit.Test;

/** The panel's jobs against the stand-in supply on USB. */
public class PanelTest extends OdpTestCase {

	/**
	 * plugIn runs before every test, so each runOdp finds a supply on USB.
	 */
	@Before
	public void plug() {
		plugIn();
	}

	@Test
	public void outputTypeAndTrackingModes() throws Throwable {
		runOdp((p, c) -> {
			c.combo.select(1);
			// select alone sends no event, so Selection is notified by hand to run the panel's
			// listener.
			c.combo.notifyListeners(SWT.Selection, new Event());
			assertTrue(waitFor(() -> c.lbProgam[2].getText().equals("PROGRAM")));
			// The loop ends on mode 0. After each mouse down the mode's image must be the
			// selection image, and the type must stay at 1.
			for (int mode : new int[] { 1, 2, 3, 0 }) {
				mouseDown(c.cl[mode], 5);
				// The combo's data holds the chosen tracking mode while its selection index keeps
				// the output type.
				assertTrue(waitFor(() -> c.combo.getData().equals(mode)));
				assertEquals(1, c.combo.getSelectionIndex());
				assertEquals(c.IMAGESHOP.getImage("selection.png"), c.cl[mode].getImage());
				// PARALLEL and SERIES join the channels: one set of fields and switches
				boolean dual = mode == 0 || mode == 3;
				assertEquals(dual, c.txSecond[0].getEnabled());
				assertEquals(!dual, c.lbCHSwitch.getEnabled());
			}
			c.combo.select(0);
			c.combo.notifyListeners(SWT.Selection, new Event());
			assertTrue(waitFor(() -> c.lbProgam[2].getText().equals("COMMON")));
			assertEquals(0, c.combo.getData());
		});
	}

	@Test
	public void setValuesPerChannelClampedAndRestored() throws Throwable {
		runOdp((p, c) -> {
			type(c.txFirst[0], "12.5");
			// Once the supply has taken the value, the field shows it with three decimals.
			assertTrue(waitFor(() -> c.txFirst[0].getText().equals("12.500")));
			// over the limit of 3 A the value is held at the limit
			type(c.txFirst[1], "5");
			assertTrue(waitFor(() -> c.txFirst[1].getText().equals("3.000")));
			type(c.txFirst[2], "20");
			// Typed on the second channel; the 20 typed just before on first[2] must still read
			// 20.000 afterwards.
			type(c.txSecond[3], "1.5");
			assertTrue(waitFor(() -> c.txSecond[3].getText().equals("1.500")));
			assertEquals("20.000", c.txFirst[2].getText());
			// an emptied field gets its old text back and sends nothing
			type(c.txSecond[0], "");
			assertEquals("0.000", c.txSecond[0].getText());
			// After tracking mode 2 is chosen, 70 is held at 60.000.
			mouseDown(c.cl[2], 5);
			assertTrue(waitFor(() -> c.combo.getData().equals(2)));
			type(c.txFirst[0], "70");
			assertTrue(waitFor(() -> c.txFirst[0].getText().equals("60.000")));
		});
	}

	@Test
	public void outputAndProtectionSwitches() throws Throwable {
		runOdp((p, c) -> {
			type(c.txFirst[0], "5");
			type(c.txFirst[1], "1");
			mouseDown(c.lbCH1Switch, 5);
			assertTrue(waitFor(() -> c.lbCH1Switch.getText().equals("OUT ON")));
			// 5 V on the stand-in's 10 ohm load
			assertTrue(waitFor(() -> c.lbDisp[1].getText().equals("0.500A")));
			assertEquals("5.000V", c.lbDisp[0].getText());
			mouseDown(c.lbCH2VSwt, 5);
			assertTrue(waitFor(() -> c.lbCH2VSwt.getText().equals("OVP ON")));
			mouseDown(c.lbCH2CSwt, 5);
			assertTrue(waitFor(() -> c.lbCH2CSwt.getText().equals("OCP ON")));
			mouseDown(c.lbCH2CSwt, 5);
			assertTrue(waitFor(() -> c.lbCH2CSwt.getText().equals("OCP OFF")));
			mouseDown(c.lbCH1Switch, 5);
			assertTrue(waitFor(() -> c.lbCH1Switch.getText().equals("OUT OFF")));
			// With the output off the voltage display falls to zero, while channel 2's OVP stays
			// on.
			assertEquals("0.000V", c.lbDisp[0].getText());
			assertEquals("OVP ON", c.lbCH2VSwt.getText());
		});
	}

	@Test
	public void synchroniseAndAutoSyncUntilAnExchangeFails() throws Throwable {
		runOdp((p, c) -> {
			// the supply's state changes at the supply itself
			supply().take(frame("POWER2,0"));
			c.btnSyn.notifyListeners(SWT.Selection, new Event());
			assertTrue(waitFor(() -> c.lbCH2Switch.getText().equals("OUT ON")));
			mouseDown(c.cl[4], 5);
			// cl[4] starts the automatic synchronisation, which disables the manual button.
			assertFalse(c.btnSyn.getEnabled());
			supply().take(frame("COMMON,SERIES"));
			assertTrue(waitFor(() -> c.combo.getData().equals(2)));
			// Unplugging makes the next exchange fail. That stops auto sync: the button is enabled
			// again and cl[4] shows unselected.
			unplug();
			assertEquals("No power supply answers on USB.", nextMessage());
			assertTrue(c.btnSyn.getEnabled());
			assertEquals(c.IMAGESHOP.getImage("unselected.png"), c.cl[4].getImage());
		});
	}
}
