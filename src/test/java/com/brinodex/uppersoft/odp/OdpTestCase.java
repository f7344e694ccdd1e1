package com.brinodex.uppersoft.odp;

import com.brinodex.uppersoft.logic.LogicTestCase;
import com.brinodex.uppersoft.odp.frame.view.CText;
import com.brinodex.uppersoft.odp.frame.view.Center;
import com.brinodex.uppersoft.odp.global.Platform;
import com.brinodex.uppersoft.stubs.OdpInstrument;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;

import ch.ntb.usb.LibusbJava;

/**
 * Starts the power supply panel from Main and runs test steps inside its event loop; the supply
 * is the stand-in of stubs/ on the USB stand-in.
 */
public abstract class OdpTestCase extends LogicTestCase {
	public interface Steps {
		void run(Platform p, Center c) throws Exception;
	}

	/** Unplugs the stand-in supply, so that the next test gets a fresh one. */
	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
		LibusbJava.usb_find_devices();
	}

	protected static void plugIn() {
		System.setProperty("usbstub.instrument", "odp");
		LibusbJava.usb_find_devices();
	}

	protected static OdpInstrument supply() throws Exception {
		java.lang.reflect.Field f = LibusbJava.class.getDeclaredField("instrument");
		f.setAccessible(true);
		return (OdpInstrument) f.get(null);
	}

	/** Runs Main with the steps; the main window is closed after them, as Exit does. */
	protected void runOdp(final Steps steps) throws Throwable {
		runMain(() -> Main.main(new String[0]), () -> Platform.getPlatform().getShell(),
				() -> steps.run(Platform.getPlatform(), Platform.getPlatform().getCenter()));
	}

	/** The frame that the panel sends for a command. */
	protected static String frame(String command) {
		int sum = 0;
		for (char c : (command + ",").toCharArray())
			sum += c;
		return "&" + command + "," + sum + "#";
	}

	protected static void mouseDown(Control c, int x) {
		Event e = new Event();
		e.x = x;
		c.notifyListeners(SWT.MouseDown, e);
	}

	/** Types a value into the field as the user does: focus in, the value, focus out. */
	protected static void type(CText t, String value) {
		t.notifyListeners(SWT.FocusIn, new Event());
		t.setText(value);
		t.notifyListeners(SWT.FocusOut, new Event());
	}

	/** Closes the next message box once it shows; its message goes into the array. */
	protected String[] closeNextMessage() {
		final String[] m = new String[1];
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell s : display.getShells())
					if (s.getData() instanceof MessageDialog && s.isVisible()) {
						m[0] = messageOf(s);
						s.close();
						return;
					}
				display.timerExec(100, this);
			}
		});
		return m;
	}

	/** Waits for the next message box and closes it; its message. */
	protected String nextMessage() {
		String[] m = closeNextMessage();
		waitFor(() -> m[0] != null);
		return m[0];
	}

	/** A program file with the sheets and their steps of volts, amps and seconds. */
	protected File program(String name, double[][]... sheets) throws Exception {
		File f = new File(tmp.getRoot(), name);
		WritableWorkbook wb = Workbook.createWorkbook(f);
		for (int i = 0; i < sheets.length; i++) {
			WritableSheet s = wb.createSheet(i == 0 ? "INDEPENDENT1" : "INDEPENDENT2", i);
			String[] heads = { "Step", "Volts", "Amps", "Time" };
			for (int c = 0; c < 4; c++)
				s.addCell(new Label(c, 0, heads[c]));
			for (int r = 0; r < sheets[i].length; r++) {
				s.addCell(new Number(0, r + 1, r + 1));
				for (int c = 0; c < 3; c++)
					s.addCell(new Number(c + 1, r + 1, sheets[i][r][c]));
			}
		}
		wb.write();
		wb.close();
		return f;
	}
}
