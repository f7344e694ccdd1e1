package com.brinodex.vds.smart;

import static com.brinodex.vds.smart.SettingsTest.answer;
import static com.brinodex.vds.smart.SettingsTest.awaitKept;
import static com.brinodex.vds.smart.SettingsTest.find;
import static com.brinodex.vds.smart.SettingsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.dso.adjust.ESpin;
import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.machine.MachineInfoSmart;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.stubs.CalibratorServer;
import com.brinodex.uppersoft.vds.core.tune.IntVolt;

import dso.adjustcoldhot.AdjustColdHotFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Before;
import org.junit.Test;

/**
 * The calibration jobs of the utility and display pages against the oscilloscope stand-in.
 */
public class CalibrationTest extends VdsTestCase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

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
	public void selfCalibrationThatTheInstrumentDoesNotStartEndsWithAnErrorAndTheTracesGoOn() throws Throwable {
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				WaveForm wf = Platform.getDataHouse().getWaveFormManager().getWaveForm(0);
				System.setProperty("usbstub.mute", "true");
				answer(0);
				click(page(1), "Utility.SelfCal");
				JDialog dlg = dialogWith(JProgressBar.class);
				String[] msg = closeNextMessage();
				for (int i = 0; i < 500 && msg[0] == null; i++)
					pump(20);
				System.clearProperty("usbstub.mute");
				assertEquals(I18nProvider.bundle().getString("Error.ConnectErr"), msg[0]);
				for (int i = 0; i < 100 && dlg.isDisplayable(); i++)
					pump(20);
				assertFalse(dlg.isDisplayable());
				ByteBuffer bb = wf.getADC_Buffer();
				assertNotSame(bb, SettingsTest.newFrame(wf, bb, 100));
			}
		});
	}

	/** Clicks getAll; the MAC shown once the reply is read, null when it is not read. */
	static String getAll(JTextField mac) {
		final boolean[] read = new boolean[1];
		PropertyChangeListener l = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// after the page's own update of the MAC
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						read[0] = true;
					}
				});
			}
		};
		Platform.getControlManager().pcs.addPropertyChangeListener("updateMacDisplay", l);
		RunStopTest.button(page(2), "getAll").doClick();
		for (int i = 0; i < 100 && !read[0]; i++)
			pump(20);
		Platform.getControlManager().pcs.removePropertyChangeListener("updateMacDisplay", l);
		return read[0] ? mac.getText() : null;
	}

	@Test
	public void getAllQueriesAndShowsTheInstrumentsMacOnlyWithTheNetworkOn() throws Throwable {
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				Container p = page(1);
				JTextField mac = find(p, JTextField.class, 4);
				find(page(2), JCheckBox.class, 0).doClick();
				// off: no MAC taken from the trigger records that follow
				assertTrue(((Map<?, ?>) SettingsTest.kept("trg")).size() > 0);
				assertEquals("", getAll(mac));
				find(p, JCheckBox.class, 3).doClick();
				String[] net = { "127.0.0.1", "5188", "127.0.0.1", "255.0.0.0", "00:11:22:33:44:5e" };
				for (int i = 0; i < net.length; i++)
					find(p, JTextField.class, i).setText(net[i]);
				click(p, "Action.Apply");
				awaitKept("net", 0, (byte) 1);
				mac.setText("");
				assertEquals("00:11:22:33:44:5e", getAll(mac));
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

	@Test
	public void coldHotFrameResetsTheChannelsWarmsUpAndShowsTheTemperature() throws Throwable {
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				Container ib = mw.getToolPane().getInfoPane().get(1);
				find(ib, JCheckBox.class, 0).doClick();
				find(mw.getToolPane().getInfoPane().get(0), JSpinner.class, 0).setValue(50);
				awaitKept("pos0", 0, 50);
				awaitKept("on", 1, false);
				find(page(2), JCheckBox.class, 0).doClick();
				RunStopTest.button(page(2), "AdjColdHot").doClick();
				AdjustColdHotFrame f = AdjustColdHotFrame.getInstance();
				try {
					RunStopTest.button(f, ":TempOn").doClick();
					awaitKept("pos0", 0, 0);
					awaitKept("on", 1, true);
					awaitKept("timebase", -1, 0);
					pump(300);
					JLabel t = find(f, JLabel.class, 0);
					RunStopTest.button(f, ":GetTemp").doClick();
					for (int i = 0; i < 100 && !t.getText().startsWith("#"); i++)
						pump(20);
					Matcher m = Pattern.compile("#temprature is (\\d+) .*").matcher(t.getText());
					assertTrue(t.getText(), m.matches());
					assertEquals(SettingsTest.kept("temp"), Integer.valueOf(m.group(1)));
					assertTrue(Integer.parseInt(m.group(1)) > 250);
					RunStopTest.button(f, ":TempOk").doClick();
					awaitKept("tempOn", -1, 0L);
				} finally {
					f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
				}
			}
		});
	}

	/** The stand-in's calibration record of this type, null with none. */
	@SuppressWarnings("unchecked")
	static byte[] record(int type) throws Exception {
		for (byte[] r : ((Map<String, byte[]>) SettingsTest.kept("tune")).values())
			if (r[0] == type)
				return r;
		return null;
	}

	static int recordValue(int type) throws Exception {
		byte[] r = record(type);
		return r == null ? -1 : ByteBuffer.wrap(r, r.length - 4, 4).getInt();
	}

	static JDialog openTuneDialog() {
		click(page(2), "Display.TuneDialog");
		return dialogWith(JTabbedPane.class);
	}

	static void checkTabs(JDialog dlg, String... keys) {
		JTabbedPane tabs = find(dlg, JTabbedPane.class, 0);
		assertEquals(keys.length, tabs.getTabCount());
		for (int i = 0; i < keys.length; i++) {
			tabs.setSelectedIndex(i);
			assertEquals(I18nProvider.bundle().getString("Internal.CMDType." + keys[i]), tabs.getTitleAt(i));
			assertTrue(((Container) tabs.getComponentAt(i)).getComponentCount() > 0);
		}
		tabs.setSelectedIndex(0);
	}

	/**
	 * On each tab of these record types (-1: none): every row of digits shows its five spinners
	 * whole, their up arrows under the mouse; the last digit of the first row clicked up reaches
	 * the stand-in.
	 */
	static void stepDigits(JDialog dlg, int... types) throws Exception {
		JTabbedPane tabs = find(dlg, JTabbedPane.class, 0);
		for (int t = 0; t < types.length; t++) {
			if (types[t] < 0)
				continue;
			tabs.setSelectedIndex(t);
			dlg.validate();
			List<ESpin> rows = new ArrayList<ESpin>();
			SettingsTest.collect((Container) tabs.getSelectedComponent(), ESpin.class, rows);
			ESpin first = null;
			for (ESpin es : rows) {
				if (!find(es, JSpinner.class, 0).isVisible())
					continue;
				for (int k = 0; k < ESpin.NUM; k++) {
					JSpinner sp = find(es, JSpinner.class, k);
					assertEquals(new Rectangle(sp.getSize()), sp.getVisibleRect());
					Component up = sp.getComponent(0);
					assertEquals("Spinner.nextButton", up.getName());
					Point at = SwingUtilities.convertPoint(up, up.getWidth() / 2, up.getHeight() / 2, dlg.getContentPane());
					assertSame(up, SwingUtilities.getDeepestComponentAt(dlg.getContentPane(), at.x, at.y));
				}
				if (first == null)
					first = es;
			}
			((AbstractButton) find(first, JSpinner.class, ESpin.NUM - 1).getComponent(0)).doClick();
			for (int i = 0; i < 100 && !kept(types[t], first.getValue()); i++)
				pump(20);
			assertTrue(tabs.getTitleAt(t), kept(types[t], first.getValue()));
		}
	}

	/** Whether the stand-in keeps a calibration record of this type with the value v. */
	@SuppressWarnings("unchecked")
	static boolean kept(int type, int v) throws Exception {
		for (byte[] r : ((Map<String, byte[]>) SettingsTest.kept("tune")).values())
			if (r[0] == type && ByteBuffer.wrap(r, r.length - 4, 4).getInt() == v)
				return true;
		return false;
	}

	/** ADC phase 180 chosen on its tab, which the stand-in keeps. */
	static void setAdcPhase(JDialog dlg) throws Exception {
		JTabbedPane tabs = find(dlg, JTabbedPane.class, 0);
		tabs.setSelectedIndex(tabs.indexOfTab(I18nProvider.bundle().getString("Internal.CMDType.ADCPhase")));
		JComboBox phase = find((Container) tabs.getSelectedComponent(), JComboBox.class, 0);
		phase.setSelectedItem("180");
		for (int i = 0; i < 100 && recordValue(10) != 180; i++)
			pump(20);
		assertEquals(180, recordValue(10));
	}

	/**
	 * Retrieve SCR, the folder chooser answered with dir: the text of the instrument's records
	 * saved there, or with mute, when the instrument sends no text, the tables as kept here.
	 */
	static String retrieve(JDialog dlg, final File dir, final boolean mute) throws IOException {
		Timer t = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Window w : Window.getWindows()) {
					JFileChooser fc = w.isShowing() ? first(w, JFileChooser.class) : null;
					if (fc != null) {
						((Timer) e.getSource()).stop();
						if (mute)
							System.setProperty("usbstub.mute", "true");
						fc.setSelectedFile(dir);
						fc.approveSelection();
					}
				}
			}
		});
		t.start();
		click(dlg, "Internal.RetreiveSCR");
		File debug = new File(dir, mute ? SmartTuneFunction.txtrpath : "debug.txt");
		for (int i = 0; i < 200 && !debug.isFile(); i++)
			pump(20);
		t.stop();
		pump(200);
		System.clearProperty("usbstub.mute");
		return new String(Files.readAllBytes(debug.toPath()), "ISO-8859-1");
	}

	static JSpinner fullScaleCH1(JDialog dlg) {
		JTabbedPane tabs = find(dlg, JTabbedPane.class, 0);
		tabs.setSelectedIndex(tabs.indexOfTab(I18nProvider.bundle().getString("Internal.CMDType.CH1FullScale")));
		return find((Container) tabs.getSelectedComponent(), JSpinner.class, 0);
	}

	/** The coarse gain tab showing its 1ch table. */
	static ESpin coarseGain1ch(JDialog dlg) {
		JTabbedPane tabs = find(dlg, JTabbedPane.class, 0);
		tabs.setSelectedIndex(0);
		Container tab = (Container) tabs.getSelectedComponent();
		find(tab, JComboBox.class, 0).setSelectedIndex(1);
		return find(tab, ESpin.class, 0);
	}

	@Test
	public void tuneTablesSavedWhenTheInstrumentSendsNoTextAreReadAtTheNextStart() throws Throwable {
		final File dir = tmp.newFolder(), txt = new File(SmartTuneFunction.txtrpath);
		try {
			runApp("Ready", new Steps() {
				public void run(MainWindow mw) throws Exception {
					JDialog dlg = openTuneDialog();
					fullScaleCH1(dlg).setValue(37);
					find(coarseGain1ch(dlg), JSpinner.class, ESpin.NUM - 1).setValue(7);
					Files.write(txt.toPath(), retrieve(dlg, dir, true).getBytes("ISO-8859-1"));
				}
			});
			runApp("Ready", new Steps() {
				public void run(MainWindow mw) throws Exception {
					JDialog dlg = openTuneDialog();
					assertEquals(37, fullScaleCH1(dlg).getValue());
					assertEquals(7, coarseGain1ch(dlg).getValue());
				}
			});
		} finally {
			txt.delete();
		}
	}

	@Test
	public void tuneDialogOfTwoChannelsReadsMachineTxtAppliesSavesAndRetrievesTheTables() throws Throwable {
		final File txt = new File(SmartTuneFunction.txtrpath);
		Writer w = new OutputStreamWriter(new FileOutputStream(txt), "GBK");
		int[] vbs = new MachineInfoSmart(getClass().getResourceAsStream(
				"/com/brinodex/uppersoft/dso/model/machine/params/VDS3102ONE.txt")).intVOLTAGE[0];
		for (int j = 0; j < vbs.length; j++) {
			w.write("$auto_self_cal coarsegain_2ch_800M_CH1_" + new IntVolt(vbs[j]) + "=" + (100 + j) + ";\r\n");
			// a line with a word of no table is passed over
			w.write("$auto_self_cal coarsegain_2ch_900M_CH1_" + new IntVolt(vbs[j]) + "=999;\r\n");
		}
		w.close();
		final File dir = tmp.newFolder();
		try {
			runApp("Ready", new Steps() {
				public void run(MainWindow mw) throws Exception {
					JDialog dlg = openTuneDialog();
					checkTabs(dlg, "CoarseGain", "ZeroAmplitude", "ZeroCompensation", "CH2FullScale", "CH1FullScale",
							"ADCPhase");
					ESpin es = find(dlg, ESpin.class, 0);
					int vb = Platform.getControlManager().getWaveFormInfoControl().getWaveFormChannelInfo(0)
							.getVoltbaseIndex();
					assertEquals(100 + vb, es.getValue());
					stepDigits(dlg, 8, 1, 2);
					assertEquals(101 + vb, recordValue(8));
					setAdcPhase(dlg);

					ResourceBundle rb = I18nProvider.bundle();
					Container row = RunStopTest.button(dlg, rb.getString("Internal.ApplyToMachine")).getParent();
					JTextField version = find(row, JTextField.class, 0), series = find(row, JTextField.class, 1);
					version.setText("V2.5");
					series.setText("SN77");
					click(row, "Internal.ApplyToMachine");
					for (int i = 0; i < 100 && record(12) == null; i++)
						pump(20);
					assertEquals("\u000bV2.5#", new String(record(11), "ISO-8859-1"));
					click(dlg, "Internal.SendSaveDef");
					click(dlg, "Internal.SendSaveCur");
					Map<?, ?> saved = (Map<?, ?>) SettingsTest.kept("tuneSaved");
					for (int i = 0; i < 100 && saved.size() < 2; i++)
						pump(20);
					Object keys = ((Map<?, ?>) SettingsTest.kept("tune")).keySet();
					assertEquals(keys, ((Map<?, ?>) saved.get(15)).keySet());
					assertEquals(keys, ((Map<?, ?>) saved.get(7)).keySet());

					version.setText("");
					series.setText("");
					String text = retrieve(dlg, dir, false);
					assertEquals("V2.5", version.getText());
					assertEquals("SN77", series.getText());
					assertTrue(text, text.contains("type 8 0 0 0 " + vb + " 0 0 0 " + (101 + vb)));
					assertTrue(text, text.contains("type 10 0 0 0 180"));
				}
			});
		} finally {
			txt.delete();
		}
	}

	@Test
	public void tuneDialogOfFourChannelsHasItsTabsAndRetrievesTheTables() throws Throwable {
		System.setProperty("usbstub.model", "VDS3104");
		writePref("productParam", "VDS3104ONE");
		final File dir = tmp.newFolder();
		try {
			runApp("Ready", new Steps() {
				public void run(MainWindow mw) throws Exception {
					JDialog dlg = openTuneDialog();
					checkTabs(dlg, "CoarseGain", "ZeroAmplitude", "ZeroCompensation", "FullScale", "ADCPhase",
							"ReserveCustom");
					stepDigits(dlg, 8, 1, 2, -1, -1, 16);
					setAdcPhase(dlg);
					String text = retrieve(dlg, dir, false);
					assertTrue(text, text.contains("type 10 0 0 0 180"));
				}
			});
		} finally {
			System.clearProperty("usbstub.model");
		}
	}

	@Test
	public void closedLoopCalibrationRelaysEachRequestToTheSerialCalibratorAndNamesAMissingPort()
			throws Throwable {
		final File link = new File("/dev/ttyCLCtest"), end = new File(tmp.getRoot(), "calibrator");
		final Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "pty,raw,echo=0,link=" + end)
				.start();
		final List<String> log = new Vector<String>();
		Handler h = new Handler() {
			public void publish(LogRecord r) {
				log.add(r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		DBG.getLogger().addHandler(h);
		DBG.getLogger().setLevel(Level.CONFIG);
		try {
			for (int i = 0; i < 50 && !(link.exists() && end.exists()); i++)
				Thread.sleep(100);
			final CalibratorServer calibrator = new CalibratorServer();
			Thread t = new Thread() {
				public void run() {
					try {
						calibrator.serve(new FileInputStream(end), new FileOutputStream(end));
					} catch (IOException e) {
					}
				}
			};
			t.setDaemon(true);
			t.start();
			runApp("Ready", new Steps() {
				@SuppressWarnings("unchecked")
				public void run(MainWindow mw) throws Exception {
					find(page(2), JCheckBox.class, 0).doClick();
					RunStopTest.button(page(2), "闭环").doClick();
					JComboBox ports = find(page(2), JComboBox.class, 0);
					ports.setSelectedItem(link.getPath());
					assertEquals(ports.getItemCount() - 1, ports.getSelectedIndex());
					AbstractButton start = RunStopTest.button(page(2), "start");
					start.doClick();
					assertFalse(start.isEnabled());
					for (int i = 0; i < 200 && !start.isEnabled(); i++)
						pump(20);
					assertTrue(start.isEnabled());
					int[] vbs = Platform.getControlManager().getPrinciple().getMachine().intVOLTAGE[0];
					List<String> answers = new ArrayList<String>();
					for (int k = 0; k < 2; k++) {
						int mv = 3 * vbs[Platform.getControlManager().getWaveFormInfoControl().getWaveFormChannelInfo(k)
								.getVoltbaseIndex()];
						answers.add("$OK," + (k + 1) + "," + mv + "#");
						assertEquals(Integer.valueOf(mv), calibrator.outputs.get(k + 1));
					}
					assertEquals(answers, SettingsTest.kept("clcAnswers"));
					assertTrue(log.contains("enter LCL success\r\n"));

					socat.destroy();
					socat.waitFor();
					log.clear();
					start.doClick();
					assertEquals(Arrays.asList("no this comm:" + ports.getSelectedIndex()), log);
					assertTrue(start.isEnabled());
				}
			});
		} finally {
			DBG.getLogger().removeHandler(h);
			DBG.getLogger().setLevel(null);
			socat.destroy();
		}
	}
}
