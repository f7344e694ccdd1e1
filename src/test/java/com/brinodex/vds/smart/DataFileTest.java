/*
 * Saves deep-memory records through DataSaverSmart, with an INDManager built here that writes the
 * channel bytes into the saver's file. It then opens them through the File menu and checks the
 * screen buffer, the channel settings and the refusal prompts. It also checks the restart that a
 * file of the other model causes, sine interpolation of a short record, and a reference waveform
 * saved, loaded and drawn. screen copies a waveform's ADC buffer, and prompted looks through the
 * visible JWindows for a message.
 */
package com.brinodex.vds.smart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.model.DMDataInfoSmart;
import com.brinodex.uppersoft.dso.model.DataSaverSmart;
import com.brinodex.uppersoft.dso.source.comm.INDManager;
import com.brinodex.uppersoft.dso.source.comm.ext.InterCommSmart;
import com.brinodex.uppersoft.dso.view.FileMenu;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Data files (saved through the program's saver from deep memory that a test device hands in)
 * and reference waveforms, through the File menu's handlers.
 */
public class DataFileTest extends VdsTestCase {
	/**
	 * TemporaryFolder gives each test fresh files and removes them afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Stands for the instrument's side of a deep-memory fetch: one channel of each record, its
	 * screen from initPos, interpolated as plug says (plugDataLength, sine, linear, offset).
	 */
	private static INDManager device(final int initPos, final int screen, final int[] plug, final byte[]... chls) {
		// acceptDMData writes each record at dmi.raf's current pointer and stores that offset in
		// filePointer, so the channels sit back to back. With two 1500-byte records and a start at
		// p, channel 0 is at p and channel 1 at p+1500. Status 0 is set only after every channel
		// is written. An IOException is rethrown unchecked and leaves status untouched.
		return new INDManager() {
			public void acceptDMData(DMInfo dmi) {
				try {
					for (int c = 0; c < chls.length; c++) {
						DMDataInfo cd = new DMDataInfoSmart();
						cd.chl = c;
						cd.datalen = chls[c].length;
						cd.initPos = initPos;
						cd.screendatalen = screen;
						cd.pi.plugDataLength = plug[0];
						cd.pi.sinePlugRate = plug[1];
						// plug[2] is given in tenths, so 10 becomes a linear rate of 1.0 and 25
						// becomes 2.5.
						cd.pi.linearPlugRate = plug[2] / 10.0;
						cd.pi.pluggedTrgOffset = plug[3];
						// Read before the write, because the write moves the pointer to the
						// record's end.
						cd.filePointer = (int) dmi.raf.getFilePointer();
						dmi.raf.write(chls[c]);
						dmi.channels.add(cd);
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				dmi.status = 0;
			}

			public void acceptNMData(ChannelsTransportInfo ci) {
			}

			public byte[] acceptMultiDetail() {
				return null;
			}

			public int acceptResponse(byte[] arr, int len) {
				return 0;
			}

			public int write(byte[] arr, int len) {
				return 0;
			}
		};
	}

	/**
	 * i*7%200 lies in 0..199, so the values run from -100 to 99 and fit a byte. For example, i=1
	 * gives -93 and i=29 gives 203%200-100 = -97. A slice read from the wrong offset therefore
	 * differs from the expected one.
	 */
	private static byte[] record(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (i * 7 % 200 - 100);
		return b;
	}

	static byte[] screen(WaveForm wf) {
		// duplicate shares the content but has its own position, so reading all remaining bytes
		// leaves the waveform buffer's position where it was.
		ByteBuffer bb = wf.getADC_Buffer().duplicate();
		byte[] b = new byte[bb.remaining()];
		bb.get(b);
		return b;
	}

	/**
	 * Resolves key through the bundle and returns true when a visible JWindow has that text in the
	 * first component of its content pane.
	 */
	private static boolean prompted(String key) {
		String s = I18nProvider.bundle().getString(key);
		for (Window w : Window.getWindows()) {
			if (w instanceof JWindow && w.isVisible()) {
				Container c = ((JWindow) w).getContentPane();
				if (c.getComponentCount() > 0 && s.equals(((JLabel) c.getComponent(0)).getText()))
					return true;
			}
		}
		return false;
	}

	@Test
	public void savedDataOpensWithItsChannelsButNotWhileRunningNorWhenInvalid() throws Throwable {
		final File f = tmp.newFile("dm.bin"), bad = tmp.newFile("bad.bin");
		final byte[] rec = record(2000);
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				ControlManager cm = Platform.getControlManager();
				ChannelInfo ch1 = cm.getWaveFormInfoControl().getWaveFormChannelInfo(0);
				ChannelInfo ch2 = cm.getWaveFormInfoControl().getWaveFormChannelInfo(1);
				// Set before saving and reset afterwards, so the later checks for pos 40 and CH2
				// off can only pass if the file restored them.
				ch1.setPos0(40);
				ch2.setOn(false);
				DMInfo dmi = new DataSaverSmart().saveFileM(cm, f, null,
						device(500, 1000, new int[] { 1000, 1, 10, 0 }, rec));
				assertEquals(0, dmi.status);
				ch1.setPos0(0);
				ch2.setOn(true);

				FileMenu fm = mw.getFileMenu();
				// While runtime is on, openData must refuse the file and show the
				// Status.Forbidload prompt.
				cm.setRuntime(true);
				assertFalse(fm.openData(f));
				assertTrue(prompted("Status.Forbidload"));
				cm.setRuntime(false);
				assertTrue(fm.openData(f));
				assertArrayEquals(Arrays.copyOfRange(rec, 500, 1500), screen(cm.getWaveFormInfoControl().getWaveForm(0)));
				assertEquals(40, ch1.getPos0());
				assertFalse(ch2.isOn());

				// A file holding plain text is not data, so it is refused with the
				// M.Utility.LoadInvalid prompt.
				FileOutputStream out = new FileOutputStream(bad);
				out.write("not a waveform".getBytes());
				out.close();
				assertFalse(fm.openData(bad));
				assertTrue(prompted("M.Utility.LoadInvalid"));
			}
		});
	}

	@Test
	public void aFileOfTheOtherModelRestartsAsThatModelAndOpens() throws Throwable {
		final File f = tmp.newFile("dm3102.bin");
		final byte[] rec = record(1500);
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				// Passing the record twice gives two channels.
				assertEquals(0, new DataSaverSmart().saveFileM(Platform.getControlManager(), f, null,
						device(0, 1000, new int[] { 1000, 1, 10, 0 }, rec, rec)).status);
			}
		});
		// The other model's productParam is written before the second start, which the title check
		// confirms.
		writePref("productParam", "VDS2062ONE");
		final Object[] after = new Object[2];
		runApp(new Steps() {
			public void run(final MainWindow mw) throws Exception {
				assertEquals("Oscilloscope VDS2062", mw.getFrame().getTitle());
				// Opening this file returns false here. The following checks run on a new thread
				// that polls every 25 ms, up to 400 times, for a main window other than mw whose
				// status reads "Not connected".
				assertFalse(mw.getFileMenu().openData(f));
				// the program starts anew: look at its window, then close it
				new Thread() {
					public void run() {
						try {
							MainWindow nw = mw;
							for (int i = 0; i < 400 && (nw == mw || nw == null || !"Not connected".equals(nw.getStatusText())); i++) {
								Thread.sleep(25);
								nw = Platform.getMainWindow();
							}
							final JFrame fr = nw.getFrame();
							// Reads the title and channel 2's buffer on the event thread, storing
							// them in after for the checks outside, and then closes the window by
							// sending WINDOW_CLOSING.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									after[0] = fr.getTitle();
									after[1] = screen(Platform.getDataHouse().getWaveFormManager().getWaveForm(1));
									fr.dispatchEvent(new WindowEvent(fr, WindowEvent.WINDOW_CLOSING));
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		// The restarted program carries the file's model. Channel 2 holds the record's first 1000
		// bytes because initPos is 0, and the model is saved back to productParam.
		assertEquals("Oscilloscope VDS3102", after[0]);
		assertArrayEquals(Arrays.copyOf(rec, 1000), (byte[]) after[1]);
		assertEquals("VDS3102ONE", savedPref().getProperty("productParam"));
	}

	@Test
	public void aShortRecordIsSineInterpolatedThroughItsSamplesToTheScreen() throws Throwable {
		// 4 samples a period, between the peaks: the peaks of 50 lie between samples of 35
		final byte[] rec = new byte[100];
		// The samples repeat 35, 35, -35, -35. For example, i=0 gives round(50*sin(π/4)) = 35 and
		// i=2 gives round(50*sin(5π/4)) = -35.
		for (int i = 0; i < rec.length; i++)
			rec[i] = (byte) Math.round(50 * Math.sin(Math.PI / 2 * i + Math.PI / 4));
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				ControlManager cm = Platform.getControlManager();
				// 40 samples on screen, read with the model's sine offset (VDS3102: 6 at 10 times,
				// 23 at 5 times) on each side; 10 times sine then 2.5 times linear, or 5 and 5;
				// the 5 times offset is moved on by (5 - 23) * 5
				int[][] plugs = { { 10, 52, 10, 25, 150 }, { 30, 86, 5, 50, 485 } };
				for (int[] p : plugs) {
					File f = tmp.newFile();
					((InterCommSmart) Platform.getControlApps().interComm).ifp.isPlug10 = p[2] == 10;
					new DataSaverSmart().saveFileM(cm, f, null,
							device(p[0], 40, new int[] { p[1], p[2], p[3], p[4] }, rec));
					assertTrue(mw.getFileMenu().openData(f));
					byte[] s = screen(cm.getWaveFormInfoControl().getWaveForm(0));
					// 40 samples spread over 1000 points gives 25 points each, so sample j must
					// land unchanged at s[25*j]. With the first row, s[25] must equal rec[11].
					assertEquals(1000, s.length);
					int max = 0;
					for (int j = 0; j < 40; j++)
						assertEquals(rec[p[0] + j], s[25 * j]);
					for (byte b : s)
						max = Math.max(max, b);
					// Joining the 35s in straight lines would peak at 35, so a maximum between 46
					// and 54 shows the peaks of 50 were rebuilt between samples.
					assertTrue("peak " + max, max >= 46 && max <= 54);
				}
			}
		});
	}

	@Test
	public void aChannelSavedAsReferenceLoadsBackDrawnWithItsShape() throws Throwable {
		final File ref = tmp.newFile("ch1.ref"), notRef = tmp.newFile("dm.bin");
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				WaveForm wf = Platform.getDataHouse().getWaveFormManager().getWaveForm(0);
				FileMenu fm = mw.getFileMenu();
				// Fails while channel 1 has no buffer yet.
				assertFalse(fm.saveReference(0, ref));
				wf.wfi.ci.setPos0(20);
				// The samples 0, 50, 0 at pos 20 are saved, and then the buffer and position are
				// cleared, so anything drawn later must come from the reference file.
				wf.setADC_Buffer(ByteBuffer.wrap(new byte[] { 0, 50, 0 }));
				assertTrue(fm.saveReference(0, ref));
				wf.setADC_Buffer(null);
				wf.wfi.ci.setPos0(0);

				// dm.bin is an empty temporary file, not a reference, and is refused.
				assertFalse(fm.loadReference(notRef));
				assertTrue(fm.loadReference(ref));
				Container c = mw.getFrame().getContentPane();
				BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
				c.paint(img.getGraphics());
				// 2 pixels a count, zero 20 pixels over the middle (14 + 200)
				int x = MainWindow.MARGIN + 250, y0 = MainWindow.MARGIN + 200 - 20;
				// At 2 pixels a count, the peak of 50 lies 100 pixels above zero at the middle.
				// The midpoint, 25 counts up, lies 125 pixels to its left, and the zero pixel at
				// the middle stays unpainted because the trace is at its peak there.
				assertEquals(Color.WHITE.getRGB(), img.getRGB(x, y0 - 100));
				assertEquals(Color.WHITE.getRGB(), img.getRGB(x - 125, y0 - 50));
				assertFalse(Color.WHITE.getRGB() == img.getRGB(x, y0));
			}
		});
	}
}
