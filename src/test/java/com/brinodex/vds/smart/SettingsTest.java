package com.brinodex.vds.smart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.ntb.usb.LibusbJava;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.view.sub.InfoPane;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The channel, time base, acquisition and trigger settings, and autoset, from their controls to
 * the oscilloscope stand-in and back to the trace.
 */
public class SettingsTest extends VdsTestCase {

	@Before
	public void plugIn() {
		System.setProperty("usbstub.instrument", "vds");
	}

	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
		System.clearProperty("usbstub.freq");
		System.clearProperty("usbstub.amp");
	}

	/** A setting that the stand-in keeps. */
	public static Object kept(String name) throws Exception {
		Field f = LibusbJava.class.getDeclaredField("instrument");
		f.setAccessible(true);
		Object o = f.get(null);
		Field k = o.getClass().getDeclaredField(name);
		k.setAccessible(true);
		return k.get(o);
	}

	/** The n-th component of the type under c, in the order they stand. */
	static <T> T find(Container c, Class<T> type, int n) {
		List<T> l = new ArrayList<T>();
		collect(c, type, l);
		// An n past the number found throws IndexOutOfBoundsException.
		return l.get(n);
	}

	static <T> void collect(Container c, Class<T> type, List<T> l) {
		for (Component o : c.getComponents()) {
			// A match is not searched inside, so a nested component of the same type is not
			// counted.
			if (type.isInstance(o))
				l.add(type.cast(o));
			else if (o instanceof Container)
				collect((Container) o, type, l);
		}
	}

	/** Waits, the events going on, until the stand-in keeps the value. */
	public static void awaitKept(String name, int index, Object value) throws Exception {
		// Makes up to 100 tries 20 ms apart. value must be boxed as the stored type: Array.get on
		// a byte[] gives a Byte, so (byte) 1 can match but Integer 1 never equals it.
		for (int i = 0; i < 100 && !value.equals(keptAt(name, index)); i++)
			pump(20);
		assertEquals(name, value, keptAt(name, index));
	}

	private static Object keptAt(String name, int index) throws Exception {
		Object o = kept(name);
		// An index of -1 reads the field itself; any other index reads that element of an array
		// field.
		return index < 0 ? o : java.lang.reflect.Array.get(o, index);
	}

	/** A frame newer than bb, after the events went on for ms. */
	static ByteBuffer newFrame(WaveForm wf, ByteBuffer bb, int ms) {
		pump(ms);
		// After ms, waits up to 2 s more for a buffer object other than bb. With bb null this ends
		// at once unless there is no buffer yet. The current buffer is returned either way, so
		// callers must assert the change themselves.
		for (int i = 0; i < 100 && wf.getADC_Buffer() == bb; i++)
			pump(20);
		return wf.getADC_Buffer();
	}

	/** The page of the dock at this tab. */
	static Container page(int tab) {
		// The tests use tab 0 for the trigger controls and tab 1 for the sample, memory and
		// network settings.
		return (Container) Platform.getControlManager().getDockControl().getComponentAt(tab);
	}

	@Test
	public void channelOffAndOnVoltBaseAndZeroPositionReachTheStandInAndTheTrace() throws Throwable {
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				// CH2's info box. Its first check box, combo box and spinner set the on, vb and
				// pos0 entries at index 1.
				Container ib = mw.getToolPane().getInfoPane().get(1);
				find(ib, JCheckBox.class, 0).doClick();
				awaitKept("on", 1, false);
				// The trace goes away only on a later repaint, so measure is retried until it
				// finds no CH2 pixels.
				for (int i = 0; i < 100 && LiveTest.measure(LiveTest.screen(mw), 1, 0) != null; i++)
					pump(20);
				assertNull(LiveTest.measure(LiveTest.screen(mw), 1, 0));
				find(ib, JCheckBox.class, 0).doClick();
				awaitKept("on", 1, true);
				find(ib, JComboBox.class, 0).setSelectedIndex(5);
				awaitKept("vb", 1, 5);
				find(ib, JSpinner.class, 0).setValue(50);
				awaitKept("pos0", 1, 50);
				// With null as bb the buffer check passes at once; the 200 ms lets a frame at the
				// new settings be drawn.
				newFrame(Platform.getDataHouse().getWaveFormManager().getWaveForm(1), null, 200);
				// 0.3 V at 100 mV a division reads 0.6 on the 200 mV scale of measure
				assertEquals(0.6, LiveTest.measure(LiveTest.screen(mw), 1, 50)[0], 0.02);
			}
		});
	}

	@Test
	public void timeBaseAndHorizontalTriggerPositionMoveTheTrace() throws Throwable {
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				InfoPane ip = mw.getToolPane().getInfoPane();
				WaveForm wf = Platform.getDataHouse().getWaveFormManager().getWaveForm(0);
				ByteBuffer b0 = newFrame(wf, null, 100);
				find(ip, JSpinner.class, 2).setValue(10);
				awaitKept("htp", -1, 10);
				ByteBuffer b1 = newFrame(wf, b0, 100);
				// A trigger position of 10 shifts the samples 10 places, so old byte i must match
				// new byte i + 10 within 1 count. Positions 50 to 399 keep away from both ends.
				for (int i = 50; i < 400; i++)
					assertEquals(b0.get(b0.position() + i), b1.get(b1.position() + i + 10), 1);
				find(ip, JComboBox.class, 2).setSelectedIndex(18);
				awaitKept("timebase", -1, 18);
				assertEquals(18, Platform.getControlManager().getTimeControl().getTimebaseIdx());
				newFrame(wf, b1, 200);
				// 1 kHz at 2 ms a division reads 2 kHz on the 1 ms scale of measure (CH2, drawn over CH1)
				assertEquals(2000, LiveTest.measure(LiveTest.screen(mw), 1, 0)[1], 150);
			}
		});
	}

	@Test
	public void utilityPageSettingsAreSentAndKept() throws Throwable {
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				Container p = page(1);
				find(p, JComboBox.class, 0).setSelectedIndex(2);
				awaitKept("sample", -1, 2);
				find(p, JComboBox.class, 1).setSelectedIndex(3);
				awaitKept("deep", -1, 3);
				find(p, JCheckBox.class, 0).doClick();
				find(p, JComboBox.class, 2).setSelectedIndex(1);
				find(p, JCheckBox.class, 1).doClick();
				find(p, JCheckBox.class, 2).doClick();
				// Only pf is awaited after these four changes, and fft and syncOut are read right
				// after. This relies on those two arriving no later than pf.
				awaitKept("pf", -1, 1);
				assertArrayEquals(new byte[] { 1, 2 }, (byte[]) kept("fft"));
				assertArrayEquals(new byte[] { 1 }, (byte[]) kept("syncOut"));
				find(p, JCheckBox.class, 3).doClick();
				// The five text fields are filled in order; the port is the second.
				String[] net = { "127.0.0.1", "5188", "127.0.0.1", "255.0.0.0", "00:11:22:33:44:5e" };
				for (int i = 0; i < net.length; i++)
					find(p, JTextField.class, i).setText(net[i]);
				RunStopTest.button(p, "Apply").doClick();
				// A first byte of 1 is taken as the sign that Apply's record arrived.
				awaitKept("net", 0, (byte) 1);
				assertArrayEquals(new byte[] { 1, 127, 0, 0, 1, 0, 0, 0x14, 0x44, 127, 0, 0, 1, (byte) 255, 0, 0, 0, 0,
						0x11, 0x22, 0x33, 0x44, 0x5e }, (byte[]) kept("net"));
				// Sample index 2 must also reach the program's sample control.
				assertEquals(2, Platform.getControlManager().getSampleControl().getModelIdx());
			}
		});
	}

	@Test
	public void eachTriggerTypeWithItsSettingsSweepOnceAndForce() throws Throwable {
		runApp("Ready", new Steps() {
			@SuppressWarnings("unchecked")
			public void run(MainWindow mw) throws Exception {
				Container p = page(0);
				JComboBox type = find(p, JComboBox.class, 2);
				String[] items = { "23456", "234", "23456", "23456" };
				for (int t = 0; t < 4; t++) {
					TrgTypeDefine ttd = new TrgTypeDefine[] { TrgTypeDefine.Edge, TrgTypeDefine.Video,
							TrgTypeDefine.Slope, TrgTypeDefine.Pulse }[t];
					type.setSelectedItem(ttd);
					// Keys are s0 plus the type's first letter plus an item digit, so item 4 of
					// Pulse is s0p4.
					String set = "s0" + ttd.name().toLowerCase().charAt(0);
					// the hold-off value, the last spinner of the type's settings
					List<JSpinner> sps = new ArrayList<JSpinner>();
					collect(p, JSpinner.class, sps);
					// The values 7 to 10 differ per type, so the wait below matches this type's
					// record and not the previous type's.
					sps.get(sps.size() - 1).setValue(7 + t);
					for (int i = 0; i < 100 && kept(set + 4, 7 + t) == null; i++)
						pump(20);
					Map<String, byte[]> trg = (Map<String, byte[]>) kept("trg");
					for (char item : items[t].toCharArray())
						assertTrue(set + item, trg.containsKey(set + item));
					// The s entry of trgSet must name the type set last.
					assertEquals(set, ((Map<String, String>) kept("trgSet")).get("s"));
				}
				WaveForm wf = Platform.getDataHouse().getWaveFormManager().getWaveForm(0);
				// a video trigger's sync is no sweep: Odd field under Auto, frames keep coming
				type.setSelectedItem(TrgTypeDefine.Video);
				find(p, JComboBox.class, 5).setSelectedIndex(2);
				Map<String, byte[]> trg = (Map<String, byte[]>) kept("trg");
				// Waits until byte 7 of record s0v3 is 2, the effect expected from combo 5 at
				// index 2.
				for (int i = 0; i < 100 && trg.get("s0v3")[7] != 2; i++)
					pump(20);
				ByteBuffer bb = newFrame(wf, wf.getADC_Buffer(), 0);
				// Each of three frames in a row must be a new object while the sweep combo still
				// reads Auto.
				for (int k = 0; k < 3; k++)
					assertNotSame(bb, bb = newFrame(wf, bb, 0));
				assertEquals("Auto", find(p, JComboBox.class, 3).getSelectedItem());
				type.setSelectedItem(TrgTypeDefine.Edge);
				// On Edge, sweep index 2 must stop acquisition: the status turns to Stop and the
				// buffer stays the same for 300 ms.
				find(p, JComboBox.class, 3).setSelectedIndex(2);
				for (int i = 0; i < 100 && !mw.getStatusText().equals("Stop"); i++)
					pump(20);
				assertTrue(Platform.getControlManager().getTriggerControl().isSweepOnce());
				bb = wf.getADC_Buffer();
				pump(300);
				assertSame(bb, wf.getADC_Buffer());
				// Force trigger must give exactly one frame: the buffer changes once and then
				// stays for 300 ms.
				RunStopTest.button(p, "Force trigger").doClick();
				ByteBuffer forced = newFrame(wf, bb, 0);
				assertNotSame(bb, forced);
				pump(300);
				assertSame(forced, wf.getADC_Buffer());
			}
		});
	}

	/** The record of the MTR item key, when the stand-in keeps it with the int value v. */
	@SuppressWarnings("unchecked")
	static byte[] kept(String key, int v) throws Exception {
		byte[] r = ((Map<String, byte[]>) kept("trg")).get(key);
		// The last four bytes are read as a big-endian int, ByteBuffer's default order, so a
		// record ending 0, 0, 0, 9 matches v = 9. A missing key gives null, and a record shorter
		// than 4 bytes makes wrap throw IndexOutOfBoundsException.
		return r != null && ByteBuffer.wrap(r, r.length - 4, 4).getInt() == v ? r : null;
	}

	/** Clicks the button at this index in the next dialog that shows. */
	static Timer answer(final int button) {
		// The timer fires every 100 ms on the event thread, so it must be started before the
		// action that opens a modal dialog; the dialog's own event loop keeps dispatching it while
		// the caller is blocked. It stops at the first showing dialog, and if none ever shows it
		// keeps firing.
		Timer t = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						((Timer) e.getSource()).stop();
						find(w, JButton.class, button).doClick();
					}
				}
			}
		});
		t.start();
		return t;
	}

	@Test
	public void videoOnASecondChannelAsksOkTurnsTheOtherToEdgeCancelRestores() throws Throwable {
		runApp("Ready", new Steps() {
			@SuppressWarnings("unchecked")
			public void run(MainWindow mw) throws Exception {
				Container p = page(0);
				TriggerControl tc = Platform.getControlManager().getTriggerControl();
				JComboBox source = find(p, JComboBox.class, 1), type = find(p, JComboBox.class, 2);
				// Combo 0 index 1 is chosen first, so that sets 0 and 1 of getAlternateTriggerSet
				// both apply.
				find(p, JComboBox.class, 0).setSelectedIndex(1);
				type.setSelectedItem(TrgTypeDefine.Video);
				source.setSelectedIndex(1);
				answer(0);
				// Choosing Video again, now on source 1, raises the question. The timer answers
				// with button 0, and afterwards only set 1 is Video.
				type.setSelectedItem(TrgTypeDefine.Video);
				assertFalse(tc.getAlternateTriggerSet(0).isCurrentTrigger_Video());
				assertTrue(tc.getAlternateTriggerSet(1).isCurrentTrigger_Video());
				Map<String, String> sets = (Map<String, String>) kept("trgSet");
				// Waits until trgSet holds a0e, then requires a1v too.
				for (int i = 0; i < 100 && !"a0e".equals(sets.get("a0")); i++)
					pump(20);
				assertEquals("a1v", sets.get("a1"));
				assertEquals("a0e", sets.get("a0"));
				source.setSelectedIndex(0);
				answer(1);
				// Button 1 declines: the type combo goes back to Edge and both sets stay as they
				// were.
				type.setSelectedItem(TrgTypeDefine.Video);
				assertEquals(TrgTypeDefine.Edge, type.getSelectedItem());
				assertFalse(tc.getAlternateTriggerSet(0).isCurrentTrigger_Video());
				assertTrue(tc.getAlternateTriggerSet(1).isCurrentTrigger_Video());
			}
		});
	}

	@Test
	public void autosetFitsEachChannelsSignalAndTheTimeBase() throws Throwable {
		System.setProperty("usbstub.freq", "50,333");
		// CH1 gets 50 Hz at 0.028 V and CH2 gets 333 Hz at 1.4 V; the values are listed in channel
		// order.
		System.setProperty("usbstub.amp", "0.028,1.4");
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				ControlManager cm = Platform.getControlManager();
				RunStopTest.button(mw.getFrame(), "Autoset").doClick();
				InfoPane ip = mw.getToolPane().getInfoPane();
				for (int i = 0; i < 200 && !ip.getTimebaseText().contains("5ms"); i++)
					pump(20);
				// Autoset must choose timebase index 19, which shows as 5ms, and volt base index 2
				// for CH1, which shows as 10mV/div. CH2 must get index 7.
				assertEquals(19, cm.getTimeControl().getTimebaseIdx());
				assertEquals(2, cm.getWaveFormInfoControl().getWaveFormChannelInfo(0).getVoltbaseIndex());
				assertEquals(7, cm.getWaveFormInfoControl().getWaveFormChannelInfo(1).getVoltbaseIndex());
				assertTrue(ip.get(0).getText().contains("10mV/div"));
				for (int k = 0; k < 2; k++) {
					WaveForm wf = Platform.getDataHouse().getWaveFormManager().getWaveForm(k);
					ByteBuffer bb = newFrame(wf, wf.getADC_Buffer(), 100);
					// max starts at 0 and ByteBuffer.get returns signed bytes, so only samples
					// above the middle count.
					int max = 0;
					for (int i = bb.position(); i < bb.limit(); i++)
						max = Math.max(max, bb.get(i));
					// 2.8 divisions of 25 counts above the middle
					assertEquals(70, max, 3);
				}
			}
		});
	}

	@Test
	public void autosetThatTheInstrumentDoesNotAnswerEndsAndTheNextCommandIsSent() throws Throwable {
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				// Set only once the program is Ready, and cleared before the assertion so later
				// tests do not see it.
				System.setProperty("usbstub.mute", "true");
				RunStopTest.button(mw.getFrame(), "Autoset").doClick();
				final boolean[] sent = new boolean[1];
				// This job runs only if the dealer gets past the unanswered autoset; the wait
				// allows about 20 s.
				Platform.getControlApps().getJobUnitDealer().addJobUnit(new JobUnit() {
					public void doJob(ICommunicateManager sm) {
						sent[0] = true;
					}
				});
				for (int i = 0; i < 1000 && !sent[0]; i++)
					pump(20);
				System.clearProperty("usbstub.mute");
				assertTrue(sent[0]);
			}
		});
	}
}
