/*
 * Feeds ball packets through the handler and control that setup wires up, then checks the
 * oscilloscope's timebase, voltbase, positions, run state and probe multiplier, and how reverse,
 * the X/Y swap and enable are kept and loaded. setup must run before send, because send feeds the
 * handler setup creates and the fields it fills. Each test runs its steps inside runApp on the
 * application's main window. The third test works the settings dialog's lists and buttons and
 * checks that the control follows them, and the dialog follows the control.
 */
package com.brinodex.vds.ball;

import static com.brinodex.vds.smart.SettingsTest.awaitKept;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.dso.global.ControlApps;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.mode.control.TimeControl;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.view.sub.InfoPane;
import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.vds.util.Pref;
import com.brinodex.vds.ball.control.BallCommandControl;
import com.brinodex.vds.ball.handle.BallEventHandler;
import com.brinodex.vds.ball.select.BallActionControl2;
import com.brinodex.vds.ball.select.Vec;
import com.brinodex.vds.ball.track.BallTracker;
import com.brinodex.vds.ball.ui2.AxisSetPanel;
import com.brinodex.vds.ball.ui2.BallActionSetWindow;
import com.brinodex.vds.ball.ui2.IllustrationLabel;
import com.brinodex.vds.smart.VdsTestCase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.After;
import org.junit.Test;

/**
 * Ball packets through BallEventHandler and BallActionControl2 to the commands that
 * BallCommandControl binds on the running oscilloscope, as the pen's daemon joins them.
 */
public class BallControlTest extends VdsTestCase {
	/**
	 * Rebuilt by each setup call, so a second setup in a test replaces the control and its
	 * bindings.
	 */
	private BallActionControl2 bac;
	private BallEventHandler beh;
	/** The signed x and y of the last event, as the tracker hears them. */
	private int[] xy = new int[2];
	/**
	 * Written by the control's syncOnEnable callback; starts true so a false can only come from
	 * the control switching off.
	 */
	private boolean[] led = { true };

	/**
	 * Builds the chain send drives: the handler fires on pcs, pcs notifies bac, and bac runs the
	 * actions bound by BallCommandControl and reports each move to the tracker.
	 */
	private void setup(MainWindow mw, Pref p) {
		ControlApps ca = Platform.getControlApps();
		bac = new BallActionControl2(ca.getOperateBlocker(), new BallActionControl2.ActionHandler() {
			public void syncOnEnable(boolean en) {
				led[0] = en;
			}
		});
		new BallCommandControl().setupAllBallActions(bac, mw, ca.getOperateBlocker());
		// Enable is written into the given Pref before load, so every control set up here starts
		// enabled whatever else p holds.
		p.persistBoolean("ball.enable", true);
		bac.load(p);
		// Only the last x and y reach the test; a packet the control refuses leaves the values the
		// tracker last saw.
		bac.setBallTracker(new BallTracker() {
			public void onBallTrace(int x0, int y0, int x, int y) {
				xy[0] = x;
				xy[1] = y;
			}
		});
		PropertyChangeSupport pcs = new PropertyChangeSupport(this);
		pcs.addPropertyChangeListener(bac);
		beh = new BallEventHandler(pcs);
	}

	/** Header 'S', a direction and value, b direction and value, press, tap, probe. */
	private void send(int... b) {
		// Bytes not given stay zero, so send() with no arguments is an idle packet of the header
		// and seven zeros.
		byte[] arr = new byte[8];
		arr[0] = 'S';
		for (int i = 0; i < b.length; i++)
			arr[i + 1] = (byte) b[i];
		beh.handleBallEvent(arr);
	}

	/**
	 * Sends n idle packets, used to clear the noise and reversal guards between moves.
	 */
	private void idle(int n) {
		for (int i = 0; i < n; i++)
			send();
	}

	@After
	public void unplug() {
		// Clears the instrument property the first test sets, so later tests do not inherit it.
		System.clearProperty("usbstub.instrument");
	}

	/** Against the running oscilloscope on the stand-in, which keeps the settings that reach it. */
	@Test
	public void packetsAreDecodedAndDispatchedToTheScopesSettings() throws Throwable {
		System.setProperty("usbstub.instrument", "vds");
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				setup(mw, new Pref());
				ControlManager cm = Platform.getControlManager();
				TimeControl tc = cm.getTimeControl();
				ChannelInfo ci = cm.getWaveFormInfoControl().getWaveFormChannelInfo(0);
				InfoPane ip = mw.getToolPane().getInfoPane();

				// b positive on X: the time base; the first offset opens the 200 ms window
				send(0, 0, 2, 25);
				// The b pair drives X: direction 2 with value 25 reaches the tracker as +25.
				assertEquals(25, xy[0]);
				// Index 17 is unchanged by the first offset.
				assertEquals(17, tc.getTimebaseIdx());
				// 210 ms is past the 200 ms window, so the next offset is acted on.
				Thread.sleep(210);
				send(0, 0, 2, 25);
				// One accepted offset moves the index from 17 to 21, shown as 20 ms/div.
				assertEquals(21, tc.getTimebaseIdx());
				assertEquals("Time 20ms/div", ip.getTimebaseText());
				awaitKept("timebase", -1, 21);

				// a lone reading of the other axis right after is noise; an idle packet clears it
				send(1, 15);
				// The a pair drives Y, but this first reading is taken as noise, so the tracker
				// still holds 0.
				assertEquals(0, xy[1]);
				idle(1);
				send(1, 15);
				// Direction 1 is negative: value 15 reaches the tracker as -15.
				assertEquals(-15, xy[1]);
				Thread.sleep(210);
				send(1, 15);
				assertEquals(4, ci.getVoltbaseIndex());
				awaitKept("vb", 0, 4);
				// a reversal is refused while the other direction leads by two
				send(2, 15);
				// Direction 2 right after a run of direction 1 is refused, so the tracker sees 0.
				assertEquals(0, xy[1]);
				// both axes: the larger wins only at more than twice the other
				idle(2);
				send(2, 6, 2, 3);
				// a is 6 and b is 3; 6 is not more than twice 3, so neither axis moves and both
				// stay 0.
				assertEquals(0, xy[0] + xy[1]);
				send(2, 7, 2, 3);
				// 7 is more than twice 3, so a wins and Y gets +7.
				assertEquals(7, xy[1]);

				// press: stop and run, not while blocked; another header is dropped
				assertTrue(cm.isRuntime());
				// The fifth byte is the press.
				send(0, 0, 0, 0, 1);
				assertFalse(cm.isRuntime());
				awaitKept("running", -1, false);
				Platform.getControlApps().getOperateBlocker().block();
				// While the operate blocker is blocked the press is ignored, so the scope stays
				// stopped.
				send(0, 0, 0, 0, 1);
				assertFalse(cm.isRuntime());
				Platform.getControlApps().getOperateBlocker().kickThrough();
				byte[] other = { 'X', 0, 0, 0, 0, 1, 0, 0 };
				// The same press under header 'X' is dropped, so the run state still holds.
				beh.handleBallEvent(other);
				assertFalse(cm.isRuntime());
				send(0, 0, 0, 0, 1);
				assertTrue(cm.isRuntime());
				awaitKept("running", -1, true);

				// tap: the next actions, horizontal trigger position and zero position
				send(0, 0, 0, 0, 0, 1);
				// Idle packets clear the guards before the next offset.
				idle(3);
				// After the tap, X drives the horizontal trigger position, so b of 10 sets it to
				// 10.
				send(0, 0, 2, 10);
				assertEquals(10, tc.getHorizontalTriggerPosition());
				idle(3);
				// After the tap, Y drives channel 1's zero position, set to 20.
				send(2, 20);
				assertEquals(20, ci.getPos0());
				awaitKept("pos0", 0, 20);
				assertEquals("CH1  ON  50mV/div  Pos 20", ip.get(0).getText());

				// probe byte: its new value sets the multiplier, 0xA5 the first one
				send(0, 0, 0, 0, 0, 0, 1);
				// The multiplier index becomes 1 and the volts per division shown go from 50 mV to
				// 500 mV.
				assertEquals(1, ci.getProbeMultiIdx());
				assertEquals("CH1  ON  500mV/div  Pos 20", ip.get(0).getText());
				send(0, 0, 0, 0, 0, 0, 0xA5);
				// The byte 0xA5 sets index 0.
				assertEquals(0, ci.getProbeMultiIdx());

				// disabled: the axes do nothing, the press still stops
				bac.setEnable(false);
				// Turning the control off reaches the callback, which sets led to false.
				assertFalse(led[0]);
				idle(3);
				send(0, 0, 2, 10);
				// Still 10: the offset is ignored while disabled.
				assertEquals(10, tc.getHorizontalTriggerPosition());
				send(0, 0, 0, 0, 1);
				assertFalse(cm.isRuntime());
				awaitKept("running", -1, false);
			}
		});
	}

	@Test
	public void reverseAndSwitchAreKeptAndLoadedWithTheBallKeys() throws Throwable {
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				Pref p = new Pref();
				// Loading selects the second action on each axis, so X drives the horizontal
				// trigger position and Y the zero position.
				p.persistInt("ball.h_select", 1);
				p.persistInt("ball.v_select", 1);
				setup(mw, p);
				ControlManager cm = Platform.getControlManager();
				TimeControl tc = cm.getTimeControl();
				ChannelInfo ci = cm.getWaveFormInfoControl().getWaveFormChannelInfo(0);

				bac.getActions_h().setReverse(true);
				send(0, 0, 2, 10);
				// With reverse on the horizontal collection, b of +10 sets the position to -10.
				assertEquals(-10, tc.getHorizontalTriggerPosition());
				bac.swtich_x_y();
				// After the swap the horizontal collection carries label Y.
				assertEquals("Y", bac.getActions_h().getLabel());
				idle(3);
				send(0, 0, 2, 10);
				// Now X drives the vertical collection's zero position; the trigger position keeps
				// its earlier -10.
				assertEquals(10, ci.getPos0());
				assertEquals(-10, tc.getHorizontalTriggerPosition());

				Pref saved = new Pref();
				bac.persist(saved);
				// The swap is kept as the name of the collection on X; each reverse flag and
				// selection has its own key.
				assertEquals("Vertical", saved.getProperty("ball.index_x"));
				assertEquals("true", saved.getProperty("ball.h_reverse"));
				assertEquals("false", saved.getProperty("ball.v_reverse"));
				assertEquals("1", saved.getProperty("ball.h_select"));
				// A fresh control loading the saved keys must get back the swap, reverse,
				// selection and enable.
				setup(mw, new Pref());
				bac.load(saved);
				assertSame(bac.getActions_v(), bac.getBallActionCollection(Vec.X));
				assertTrue(bac.getActions_h().isReverse());
				assertEquals(1, bac.getActions_h().getIndex());
				assertTrue(bac.isEnable());
			}
		});
	}

	/**
	 * Depth first, each parent listed before its children.
	 */
	private static void collect(Container c, List<Component> out) {
		for (Component k : c.getComponents()) {
			out.add(k);
			if (k instanceof Container)
				collect((Container) k, out);
		}
	}

	/**
	 * Returns the n-th match, counting from 0 in list order, or null when there are fewer.
	 */
	private static <T> T find(List<Component> cs, Class<T> type, int n) {
		for (Component k : cs)
			if (type.isInstance(k) && n-- == 0)
				return type.cast(k);
		return null;
	}

	/**
	 * The first button whose text matches exactly, or null.
	 */
	private static AbstractButton button(List<Component> cs, String text) {
		for (Component k : cs)
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
		return null;
	}

	/** Whether the sketch draws the X arrowhead at the left end. */
	private static boolean arrowLeft(IllustrationLabel il) {
		// Painted off screen at the label's present size, then one pixel is sampled.
		BufferedImage img = new BufferedImage(il.getWidth(), il.getHeight(), BufferedImage.TYPE_INT_RGB);
		il.paint(img.getGraphics());
		return img.getRGB(97, 65) == Color.DARK_GRAY.getRGB();
	}

	@Test
	public void settingsDialogOverTheMainWindowSetsTheBallControl() throws Throwable {
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				setup(mw, new Pref());
				// over a window that the user closes: the dialog goes with it and opens anew
				JFrame other = new JFrame();
				other.setVisible(true);
				BallActionSetWindow.getInstance(other, bac);
				other.dispose();
				// Lets the disposal events run before the dialog is asked for again.
				pump(100);
				BallActionSetWindow.getInstance(mw.getWindow(), bac);
				JDialog d = null;
				// The dialog now owned by the main window is the visible JDialog among its owned
				// windows.
				for (Window w : mw.getWindow().getOwnedWindows())
					if (w instanceof JDialog && w.isVisible())
						d = (JDialog) w;
				assertNotNull(d);
				List<Component> cs = new ArrayList<Component>();
				collect(d.getContentPane(), cs);
				// The first and third axis panels; the list in each shows that axis's actions.
				AxisSetPanel h = find(cs, AxisSetPanel.class, 0), z = find(cs, AxisSetPanel.class, 2);
				List<Component> hs = new ArrayList<Component>(), zs = new ArrayList<Component>();
				collect(h, hs);
				collect(z, zs);
				JList hl = find(hs, JList.class, 0);
				// The first panel's list holds two actions, the second being the horizontal
				// trigger position.
				assertEquals(2, hl.getModel().getSize());
				assertEquals("Horizontal trigger position", hl.getModel().getElementAt(1).toString());
				assertEquals(4, find(zs, JList.class, 0).getModel().getSize());
				assertEquals("X", find(hs, JLabel.class, 0).getText());

				hl.setSelectedIndex(1);
				// Selecting a row in the list sets the control's selection.
				assertEquals(1, bac.getActions_h().getIndex());
				bac.getGoNextAction().dealOffset(0);
				// The list follows the control: after the go-next action the selection is back at
				// 0.
				assertEquals(0, hl.getSelectedIndex());

				IllustrationLabel il = find(cs, IllustrationLabel.class, 0);
				assertFalse(arrowLeft(il));
				button(hs, "Reverse").doClick();
				assertTrue(bac.getActions_h().isReverse());
				// After Reverse the sketch draws the X arrowhead on the left.
				assertTrue(arrowLeft(il));

				button(cs, "Enable").doClick();
				assertFalse(bac.isEnable());
				// The dialog's Enable button turns the control off, and the callback reports it.
				assertFalse(led[0]);
				button(cs, "Switch X/Y").doClick();
				assertEquals("Y", find(hs, JLabel.class, 0).getText());
				// Switch X/Y in the dialog swaps the collections and relabels the first panel.
				assertSame(bac.getActions_v(), bac.getBallActionCollection(Vec.X));
			}
		});
	}
}
