/*
 * Drives the command-line dialog of the power-supply panel. inDialog schedules a timer that polls
 * until the dialog is open and inside its event loop, runs the steps there and then closes the
 * dialog; meanwhile the menu action that opened it blocks. The steps set the combos and spinners
 * through reflection on the dialog's fields, click buttons and read back the message each click
 * brings. The supply's state is then checked through SYNCHRO status replies.
 */
package com.brinodex.uppersoft.odp.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.odp.OdpTestCase;

import java.util.Locale;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.Test;

/** The command-line dialog against the stand-in supply on USB. */
public class CommandLineTest extends OdpTestCase {

	/**
	 * Steps run inside the open dialog and may throw; inDialog wraps any exception in a
	 * RuntimeException.
	 */
	interface DialogSteps {
		void run(CommandLine d, Shell s) throws Exception;
	}

	/** Opens the dialog as its menu item does and runs the steps in it. */
	private void inDialog(com.brinodex.uppersoft.odp.global.Platform p, DialogSteps steps) {
		// The timer is set before commandLine.run(), which opens the dialog and returns only once
		// it closes. The timer reschedules itself every 100 ms until the dialog field exists, its
		// shell shows and open() has reached readAndDispatch.
		display.timerExec(100, new Runnable() {
			public void run() {
				CommandLine d = (CommandLine) fieldOrNull(p.getActionFactory().dataTable, "dtd");
				if (d == null || !d.getShell().isVisible() || !inOpenLoop()) {
					display.timerExec(100, this);
					return;
				}
				try {
					steps.run(d, d.getShell());
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					// Closing in finally lets commandLine.run() return even when a step fails, so
					// the test ends instead of hanging.
					d.getShell().close();
				}
			}
		});
		p.getActionFactory().commandLine.run();
	}

	/** Whether the dialog's open() has reached its event loop: its shell.open() runs events too. */
	private static boolean inOpenLoop() {
		StackTraceElement[] st = Thread.currentThread().getStackTrace();
		// Starting at index 1 lets st[i - 1] be the frame called from open(); only the first
		// CommandLine.open frame found decides the answer.
		for (int i = 1; i < st.length; i++)
			if (st[i].getClassName().equals(CommandLine.class.getName()) && st[i].getMethodName().equals("open"))
				return st[i - 1].getMethodName().equals("readAndDispatch");
		return false;
	}

	/**
	 * Gives null whenever field throws, for example before the action has created the dialog.
	 */
	private static Object fieldOrNull(Object o, String name) {
		try {
			return field(o, name);
		} catch (Exception e) {
			return null;
		}
	}

	/** Clicks the button and closes the message it brings; the message. */
	private String send(Shell s, String button) {
		// Installed before the click so that a message opened at once is still caught; waitFor
		// then spins until the message has text.
		String[] m = closeNextMessage();
		click(s, button);
		waitFor(() -> m[0] != null);
		return m[0];
	}

	private static void set(CommandLine d, int type, int model, int channel, int volts, int amps) throws Exception {
		((Combo) field(d, "cobType")).select(type);
		((Combo) field(d, "cobModel")).select(model);
		((Combo) field(d, "cobChannle")).select(channel);
		((Spinner) field(d, "spVol")).setSelection(volts);
		((Spinner) field(d, "spCur")).setSelection(amps);
	}

	@Test
	public void sendsCommandsAndSwitchesOutputs() throws Throwable {
		plugIn();
		runOdp((p, c) -> inDialog(p, (d, s) -> {
			// the whole dialog shows, and Send clicked at once sends the first type and mode
			assertEquals(s.getBounds(), display.getBounds().intersection(s.getBounds()));
			for (Control k : findAll(s, Control.class)) {
				Rectangle r = display.map(k.getParent(), s, k.getBounds());
				// Each control's bottom-right corner, mapped into shell coordinates, must fall
				// inside the client area, so no control is cut off.
				assertTrue(k + " " + r, s.getClientArea().contains(r.x + r.width - 1, r.y + r.height - 1));
			}
			String[] m = closeNextMessage();
			Button send = find(s, Button.class, "Send");
			// A real mouse click at the button's bounds rather than a notified event, so the
			// button must really be reachable.
			mouseClick(send.getParent(), send.getBounds());
			waitFor(() -> m[0] != null);
			assertEquals("Done.", m[0]);
			// The first 27 characters cover only the leading fields, so the numbers that follow
			// are not compared.
			assertEquals("$STATUS,COMMON,INDEPENDENT,", supply().take(frame("SYNCHRO,0")).substring(0, 27));
			// a language switch keeps the choice
			set(d, 1, 2, 0, 0, 0);
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			try {
				p.getActionFactory().dataTable.localizeTable(null);
				assertEquals("程序", ((Combo) field(d, "cobType")).getText());
			} finally {
				// Restored in finally so that later tests keep the English texts even if an
				// assertion fails.
				Locale.setDefault(Locale.ENGLISH);
				p.getActionFactory().dataTable.localizeTable(null);
			}
			assertEquals(1, ((Combo) field(d, "cobType")).getSelectionIndex());
			assertEquals(2, ((Combo) field(d, "cobModel")).getSelectionIndex());
			set(d, 0, 1, 0, 12000, 2000);
			((Button) field(d, "btnpro")).setSelection(true);
			assertEquals("Done.", send(s, "Send"));
			assertEquals("$STATUS,COMMON,PARALLEL,12.000,2.000,0.000,0.000,1,0,1,",
					supply().take(frame("SYNCHRO,0")).substring(0, 55));
			set(d, 1, 0, 1, 5000, 1000);
			((Button) field(d, "btnpro")).setSelection(false);
			assertEquals("Done.", send(s, "Send"));
			assertTrue(supply().take(frame("SYNCHRO,0")).contains(",5.000,1.000,0.000,0.000,1,1,1,"));
			// PARALLEL has no second channel
			set(d, 0, 1, 1, 5000, 1000);
			assertEquals("The supply refused the channel.", send(s, "Send"));
			assertEquals("Done.", send(s, "CH2 ON"));
			assertEquals("Done.", send(s, "CH1 ON"));
			assertEquals("Done.", send(s, "CH1 OFF"));
			String[] status = supply().take(frame("SYNCHRO,0")).split(",");
			assertEquals("1", status[7]);
			assertEquals("0", status[19]);
		}));
	}

	@Test
	public void withoutAnInstrumentTheTransportsMessage() throws Throwable {
		runOdp((p, c) -> inDialog(p, (d, s) -> assertEquals("No power supply answers on USB.", send(s, "CH1 ON"))));
	}
}
