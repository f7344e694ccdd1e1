package com.brinodex.vds.smart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.view.MainWindow;

import ch.ntb.usb.LibusbJava;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Before;

/**
 * Starts the oscilloscope from Main (no instrument on the stand-in bus), runs test steps on the
 * event thread, then closes the main window as the user does and waits for the program to end.
 */
public abstract class VdsTestCase {
	public static final File PREF = new File("configuration/com.brinodex.uppersoft.dso/pref.properties");

	public interface Steps {
		void run(MainWindow mw) throws Exception;
	}

	@Before
	public void clearPreferences() {
		PREF.delete();
		// a new instrument, not the one an earlier test has set
		System.clearProperty("usbstub.instrument");
		LibusbJava.usb_find_devices();
	}

	protected static Properties savedPref() throws IOException {
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(PREF);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	/** Writes the settings file with these keys and values, key first. */
	protected static void writePref(String... kv) throws IOException {
		PREF.getParentFile().mkdirs();
		Properties p = new Properties();
		for (int i = 0; i < kv.length; i += 2)
			p.setProperty(kv[i], kv[i + 1]);
		FileOutputStream out = new FileOutputStream(PREF);
		try {
			p.store(out, null);
		} finally {
			out.close();
		}
	}

	/** On the event thread: waits ms while the events go on being dispatched. */
	protected static void pump(int ms) {
		final SecondaryLoop l = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		Timer t = new Timer(ms, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				l.exit();
			}
		});
		t.setRepeats(false);
		t.start();
		l.enter();
	}

	private static MainWindow current() {
		try {
			return Platform.getMainWindow();
		} catch (NullPointerException e) {
			return null;
		}
	}

	/** Every text that the status line of the last started window showed, in order. */
	protected List<String> shown = new Vector<String>();

	/** Runs Main until its new window says that no instrument is connected, then the steps. */
	protected void runApp(final Steps steps) throws Throwable {
		runApp("Not connected|未连接", steps);
	}

	/** Runs Main until the status line of its new window matches status, then the steps. */
	protected void runApp(String status, final Steps steps) throws Throwable {
		MainWindow old = current();
		shown.clear();
		Thread t = new Thread() {
			public void run() {
				Main.main(new String[0]);
			}
		};
		t.start();
		MainWindow mw = null;
		for (int i = 0; i < 1000 && (mw == null || mw == old || !mw.getStatusText().matches(status)); i++) {
			Thread.sleep(10);
			MainWindow m = current();
			if (m != null && m != mw && m != old) {
				Container cp = m.getFrame().getContentPane();
				((BorderLayout) cp.getLayout()).getLayoutComponent(BorderLayout.SOUTH).addPropertyChangeListener(
						"text", new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent evt) {
								shown.add((String) evt.getNewValue());
							}
						});
			}
			mw = m;
		}
		assertNotNull(mw);
		final MainWindow w = mw;
		final Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					steps.run(w);
				} catch (Throwable e) {
					failure[0] = e;
				}
				JFrame f = w.getFrame();
				f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
			}
		});
		t.join(20000);
		assertFalse(t.isAlive());
		if (failure[0] != null)
			throw failure[0];
	}
}
