package com.brinodex.vds.smart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.dso.global.ControlApps;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.source.comm.detect.StorageDataFectherDialog;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.source.comm.ext.InterCommSmart;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.stubs.VdsServer;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The deep memory fetched after a stop, from the oscilloscope stand-in.
 */
public class FetchTest extends VdsTestCase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
		System.clearProperty("usbstub.speed");
	}

	/**
	 * Once running, Stop: the deep memory's 1000 points over the screen pass through the live
	 * frame's 500.
	 */
	private static void stopShowsTheDeepMemory(MainWindow mw, WaveForm wf) {
		for (int i = 0; i < 500 && (!"Ready".equals(mw.getStatusText()) || wf.getADC_Buffer() == null); i++)
			pump(10);
		byte[] live = DataFileTest.screen(wf);
		RunStopTest.button(mw.getFrame(), "Stop").doClick();
		for (int i = 0; i < 50 && wf.getADC_Buffer().remaining() == live.length; i++)
			pump(100);
		byte[] dm = DataFileTest.screen(wf);
		assertEquals(1000, dm.length);
		for (int i = 0; i < live.length; i++)
			assertEquals(live[i], dm[2 * i]);
	}

	/**
	 * Watches for 20 s, on a thread of its own, for the fetch dialog (message null), whose Cancel
	 * it clicks when cancel is set, as a user does once its progress shows (the daemon opens it,
	 * and a click before its event loop runs nests the question below that loop, unanswered
	 * until the transfer ends), or for the option pane with this message, which it answers with
	 * yes once it has shown half a second, and again while it stays; seen[0] tells whether it
	 * came. (A modal dialog holds the event thread of the steps. A pane that a thread of the
	 * program shows may be visible before its shown event resets its value and before that
	 * thread waits in it: a pane closed then leaves the thread waiting for ever.)
	 */
	private static void watch(final String message, final boolean cancel, final boolean[] seen) {
		new Thread() {
			public void run() {
				boolean open = true;
				for (long end = System.currentTimeMillis() + 20000, since = 0; System.currentTimeMillis() < end
						&& (!seen[0] || open);) {
					open = false;
					for (final Window w : Window.getWindows()) {
						Runnable answer = null;
						if (!w.isVisible())
							continue;
						if (message == null && w instanceof StorageDataFectherDialog && !seen[0]
								&& (!cancel || CalibrationTest.first(w, JProgressBar.class).getValue() > 0)) {
							seen[0] = true;
							if (cancel)
								answer = () -> RunStopTest.button(w, I18nProvider.bundle().getString("Action.Cancel")).doClick();
						} else if (message != null && w instanceof JDialog
								&& CalibrationTest.first(w, JOptionPane.class) != null
								&& message.equals(CalibrationTest.first(w, JOptionPane.class).getMessage())) {
							final JOptionPane pane = CalibrationTest.first(w, JOptionPane.class);
							if (!seen[0])
								since = System.currentTimeMillis();
							seen[0] = open = true;
							if (System.currentTimeMillis() - since > 500) {
								since = System.currentTimeMillis();
								answer = () -> pane.setValue(JOptionPane.YES_OPTION);
							}
						}
						if (answer != null) {
							final Runnable a = answer;
							SwingUtilities.invokeLater(() -> SwingUtilities.invokeLater(a));
						}
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();
	}

	@Test
	public void stopFetchesTheDeepMemoryWhichTheTracesShowAndSaveDataKeeps() throws Throwable {
		System.setProperty("usbstub.instrument", "vds");
		final File saved = tmp.newFile("saved.bin");
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				final WaveForm wf = Platform.getDataHouse().getWaveFormManager().getWaveForm(0);
				final boolean[] dialog = new boolean[1];
				watch(null, false, dialog);
				stopShowsTheDeepMemory(mw, wf);
				assertTrue(dialog[0]);

				mw.getFileMenu().saveData(saved);
				assertArrayEquals(Files.readAllBytes(Platform.getControlApps().interComm.getDMFile().toPath()),
						Files.readAllBytes(saved.toPath()));

				// set anew since its last frame, the instrument has no deep memory
				mw.getToolPane().getInfoPane().vbChangeForChannel(0, 3);
				pump(300);
				ControlApps ca = Platform.getControlApps();
				ca.setDMDataGotAlready(false);
				boolean[] noDM = new boolean[1];
				watch(I18nProvider.bundle().getString("Error.NoDM"), false, noDM);
				// returns when the fetch's dialog has closed
				((InterCommSmart) ca.interComm).tryToPersistDMData();
				assertTrue(noDM[0]);
			}
		});
	}

	@Test
	public void cancelAsksThenTheFetchStopsAndShowsNothing() throws Throwable {
		System.setProperty("usbstub.instrument", "vds");
		// 1M points a channel at 32 kB/s: 64 s, until the cancel has been answered
		System.setProperty("usbstub.speed", "32");
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				((Submitor) SubmitorFactory.getSubmitable()).c_dm(3);
				pump(500);
				WaveForm wf = Platform.getDataHouse().getWaveFormManager().getWaveForm(0);
				final boolean[] asked = new boolean[1], dialog = new boolean[1];
				watch(I18nProvider.bundle().getString("Label.Cancel"), false, asked);
				watch(null, true, dialog);
				final ControlManager cm = Platform.getControlManager();
				new Thread() {
					public void run() {
						for (int i = 0; i < 6000 && (!asked[0] || cm.isDuringDMFetch()); i++)
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
							}
						System.clearProperty("usbstub.speed");
					}
				}.start();
				RunStopTest.button(mw.getFrame(), "Stop").doClick();
				// the daemon opens the fetch dialog once the instrument has stopped
				for (int i = 0; i < 300 && !asked[0]; i++)
					pump(50);
				assertTrue(dialog[0]);
				assertTrue(asked[0]);
				// the rest of the transfer is read, then the daemon goes on
				for (int i = 0; i < 400 && Platform.getControlApps().getOperateBlocker().isBlock(); i++)
					pump(50);
				assertEquals(500, wf.getADC_Buffer().remaining());
				RunStopTest.button(mw.getFrame(), "Run").doClick();
				for (int i = 0; i < 100 && !"Ready".equals(mw.getStatusText()); i++)
					pump(20);
				assertEquals("Ready", mw.getStatusText());
				assertTrue(Platform.getControlApps().getDaemon().isAlive());
			}
		});
	}

	@Test
	public void overTheLanTheDeepMemoryComesInOnePiece() throws Throwable {
		VdsServer server = ConnectTest.lanServer();
		try {
			runApp(new Steps() {
				public void run(MainWindow mw) throws Exception {
					mw.getFrame().getJMenuBar().getMenu(1).getItem(1).doClick();
					stopShowsTheDeepMemory(mw, Platform.getDataHouse().getWaveFormManager().getWaveForm(1));
					assertTrue(Platform.getControlManager().sourceManager.isNETConnect());
				}
			});
		} finally {
			server.close();
		}
	}
}
