package com.brinodex.vds.smart;

import static com.brinodex.vds.smart.SettingsTest.answer;
import static com.brinodex.vds.smart.SettingsTest.awaitKept;
import static com.brinodex.vds.smart.SettingsTest.find;
import static com.brinodex.vds.smart.SettingsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.view.MainWindow;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The calibration jobs of the utility and display pages against the oscilloscope stand-in.
 */
public class CalibrationTest extends VdsTestCase {

	@Before
	public void plugIn() {
		System.setProperty("usbstub.instrument", "vds");
	}

	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
		System.clearProperty("usbstub.mute");
	}

	/** The first component of the type under c, null when there is none. */
	static <T> T first(Container c, Class<T> type) {
		try {
			return find(c, type, 0);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/** The showing dialog that holds a component of this type, waited for. */
	static JDialog dialogWith(Class<?> type) {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && first(w, type) != null)
					return (JDialog) w;
			pump(50);
		}
		throw new AssertionError("no dialog with " + type.getSimpleName());
	}

	/**
	 * The message of the next message dialog, once it shows, which is then closed. A modal dialog
	 * that another thread opens is closed from a timer, as the events go on under it.
	 */
	static String[] closeNextMessage() {
		final String[] msg = new String[1];
		new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && first(w, JOptionPane.class) != null) {
						((Timer) e.getSource()).stop();
						msg[0] = String.valueOf(find(w, JOptionPane.class, 0).getMessage());
						find(w, JButton.class, 0).doClick();
					}
				}
			}
		}).start();
		return msg;
	}

	static void click(Container c, String key) {
		RunStopTest.button(c, I18nProvider.bundle().getString(key)).doClick();
	}

	@Test
	public void selfCalibrationRunsTo100PercentAndEndsWithAnErrorWhenTheInstrumentStopsAnswering()
			throws Throwable {
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				answer(0);
				click(page(1), "Utility.SelfCal");
				JDialog dlg = dialogWith(JProgressBar.class);
				JProgressBar bar = find(dlg, JProgressBar.class, 0);
				int value = 0;
				for (int i = 0; i < 200 && dlg.isDisplayable(); i++) {
					value = bar.getValue();
					pump(50);
				}
				assertFalse(dlg.isDisplayable());
				assertEquals(8, bar.getMaximum());
				assertEquals(8, value);

				answer(0);
				click(page(1), "Utility.SelfCal");
				dlg = dialogWith(JProgressBar.class);
				bar = find(dlg, JProgressBar.class, 0);
				// stops answering half way
				for (int i = 0; i < 200 && bar.getValue() == 0; i++)
					pump(20);
				String[] msg = closeNextMessage();
				System.setProperty("usbstub.mute", "true");
				for (int i = 0; i < 1000 && msg[0] == null; i++)
					pump(20);
				System.clearProperty("usbstub.mute");
				assertEquals(I18nProvider.bundle().getString("Error.ConnectErr"), msg[0]);
				assertTrue(bar.getValue() < 8);
				for (int i = 0; i < 100 && dlg.isDisplayable(); i++)
					pump(20);
				assertFalse(dlg.isDisplayable());
			}
		});
	}

	@Test
	public void getAllQueriesAndShowsTheInstrumentsMac() throws Throwable {
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				Container p = page(1);
				find(p, JCheckBox.class, 3).doClick();
				String[] net = { "127.0.0.1", "5188", "127.0.0.1", "255.0.0.0", "00:11:22:33:44:5e" };
				for (int i = 0; i < net.length; i++)
					find(p, JTextField.class, i).setText(net[i]);
				click(p, "Action.Apply");
				awaitKept("net", 0, (byte) 1);
				JTextField mac = find(p, JTextField.class, 4);
				mac.setText("");
				find(page(2), JCheckBox.class, 0).doClick();
				RunStopTest.button(page(2), "getAll").doClick();
				for (int i = 0; i < 100 && mac.getText().isEmpty(); i++)
					pump(20);
				assertEquals("00:11:22:33:44:5e", mac.getText());
			}
		});
	}

	@Test
	public void factorySyncCompletesAndRebootIsSent() throws Throwable {
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				click(page(1), "Utility.FactorySync");
				awaitKept("factorySyncs", -1, 1);
				click(page(1), "Utility.Reboot");
				awaitKept("reboots", -1, 1);
			}
		});
	}
}
