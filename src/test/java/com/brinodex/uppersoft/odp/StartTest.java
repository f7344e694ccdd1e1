/*
 * Starts the power-supply panel through runOdp and checks its window, menu and tool bar. It then
 * checks that Exit stops the send thread and writes the preferences file, so that a second start
 * reads the saved address back. A second test checks the USB message shown when no supply answers
 * Synchronise.
 */
package com.brinodex.uppersoft.odp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;

public class StartTest extends OdpTestCase {

	@Test
	public void startsToThePanelAndExitEndsTheProgramKeepingTheSettings() throws Throwable {
		// One-element array so the lambda can hand the send thread out to the check made after
		// runOdp returns.
		final Thread[] send = new Thread[1];
		runOdp((p, c) -> {
			Shell shell = p.getShell();
			assertTrue(shell.isVisible());
			assertEquals("Power Supply", shell.getText());
			Menu power = shell.getMenuBar().getItem(0).getMenu();
			assertEquals("E&xit", power.getItem(power.getItemCount() - 1).getText());
			assertEquals(3, find(shell, ToolBar.class, null).getItemCount());
			send[0] = (Thread) field(c, "send");
			// Changed just before Exit, so the second run passes only if Exit saved the settings.
			p.getConfiguration().address = "127.0.0.1:5026";
			p.getActionFactory().exit.run();
		});
		// runOdp has returned by now, so the thread must have ended along with the program.
		assertFalse(send[0].isAlive());
		assertTrue(new File("configuration/com.brinodex.uppersoft.odp/pref.properties").isFile());
		runOdp((p, c) -> assertEquals("127.0.0.1:5026", p.getConfiguration().address));
	}

	@Test
	public void withoutAnInstrumentTheUSBMessage() throws Throwable {
		runOdp((p, c) -> {
			select(find(p.getShell(), Button.class, "Synchronise"));
			assertEquals("No power supply answers on USB.", nextMessage());
		});
	}
}
