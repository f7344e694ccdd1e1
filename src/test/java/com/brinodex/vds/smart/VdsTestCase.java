package com.brinodex.vds.smart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.view.MainWindow;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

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

	protected static void writePref(String key, String value) throws IOException {
		PREF.getParentFile().mkdirs();
		Properties p = new Properties();
		p.setProperty(key, value);
		FileOutputStream out = new FileOutputStream(PREF);
		try {
			p.store(out, null);
		} finally {
			out.close();
		}
	}

	private static MainWindow current() {
		try {
			return Platform.getMainWindow();
		} catch (NullPointerException e) {
			return null;
		}
	}

	/** Runs Main until its new window says that no instrument is connected, then the steps. */
	protected void runApp(final Steps steps) throws Throwable {
		MainWindow old = current();
		Thread t = new Thread() {
			public void run() {
				Main.main(new String[0]);
			}
		};
		t.start();
		MainWindow mw = null;
		for (int i = 0; i < 200 && (mw == null || mw == old || !"Not connected".equals(mw.getStatusText())
				&& !"未连接".equals(mw.getStatusText())); i++) {
			Thread.sleep(50);
			mw = current();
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
