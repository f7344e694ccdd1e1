/*
 * Uploads a program file made by program() through the panel's Send button, with the native file
 * dialog answered ahead. It then synchronises to read the step counts and sets steps through the
 * Program steps dialog. A second test checks the error text shown when the supply refuses the
 * program.
 */
package com.brinodex.uppersoft.odp.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.odp.OdpTestCase;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Program upload and program steps against the stand-in supply on USB. */
public class ProgramTest extends OdpTestCase {

	/**
	 * Answers the Program steps dialog before the mouse down opens it: with a value it types it
	 * and confirms, with null it cancels. x picks which part of the label is clicked: 40 changes
	 * the second number, 5 the first.
	 */
	private void setStep(org.eclipse.swt.widgets.Label l, int x, String value) {
		onShell("Program steps", s -> {
			if (value != null)
				find(s, Text.class, null).setText(value);
			click(s, value != null ? "OK" : "Cancel");
		});
		mouseDown(l, x);
	}

	@Test
	public void uploadsAProgramAndSetsItsSteps() throws Throwable {
		plugIn();
		File f = program("p.xls", new double[][] { { 5, 1, 10 }, { 12, 2, 5 } },
				new double[][] { { 3, 1, 2 }, { 4, 1, 2 }, { 6, 1, 2 } });
		runOdp((p, c) -> {
			answerNativeDialog(f.getPath(), true);
			c.btnSend.notifyListeners(SWT.Selection, new Event());
			assertEquals("Done.", nextMessage());
			c.btnSyn.notifyListeners(SWT.Selection, new Event());
			// The second table's three rows show as CH2: 3, and the first table's two rows as CH1:
			// 2.
			assertTrue(waitFor(() -> c.lbProgam[3].getText().equals("CH2: 3")));
			assertEquals("CH1: 2", c.lbProgam[1].getText());
			setStep(c.lbProgam[0], 40, "2");
			assertTrue(waitFor(() -> c.lbProgam[0].getText().equals("1 - 2")));
			// The cancelled dialog leaves the text as it was; the next call sets the first number
			// to 2.
			setStep(c.lbProgam[0], 5, null);
			setStep(c.lbProgam[0], 5, "2");
			assertTrue(waitFor(() -> c.lbProgam[0].getText().equals("2 - 2")));
			// in PROGRAM the output follows the first step
			c.combo.select(1);
			c.combo.notifyListeners(SWT.Selection, new Event());
			mouseDown(c.lbCH1Switch, 5);
			assertTrue(waitFor(() -> c.lbDisp[0].getText().equals("12.000V")));
		});
	}

	@Test
	public void aProgramTheSupplyRefusesShowsItsCode() throws Throwable {
		plugIn();
		// 40 V is over the 30 V of a channel
		File f = program("p.xls", new double[][] { { 5, 1, 10 }, { 40, 1, 5 } });
		runOdp((p, c) -> {
			answerNativeDialog(f.getPath(), true);
			c.btnSend.notifyListeners(SWT.Selection, new Event());
			assertEquals("errinfo:unknow\nerrcode:99", nextMessage());
		});
	}
}
