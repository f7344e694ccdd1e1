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

	@Before
	public void plug() {
		plugIn();
	}

	@Test
	public void outputTypeAndTrackingModes() throws Throwable {
		runOdp((p, c) -> {
			c.combo.select(1);
			c.combo.notifyListeners(SWT.Selection, new Event());
			assertTrue(waitFor(() -> c.lbProgam[2].getText().equals("PROGRAM")));
			for (int mode : new int[] { 1, 2, 3, 0 }) {
				mouseDown(c.cl[mode], 5);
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
}
