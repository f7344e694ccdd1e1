/*
 * Opens the ball demo windows and the old ball settings window, then checks that the track chart
 * shows ball events and records them to a text file, including when the chart is closed
 * mid-record. All Swing work runs on the event thread; the test thread polls with await and clicks
 * through invokeLater. closeAll runs after each test and once in the middle of the first, so
 * windows from one step never match a later await.
 */
package com.brinodex.vds.ball.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brinodex.vds.ball.control.BallActionControl;
import com.brinodex.vds.ball.handle.BallEventHandler;
import com.brinodex.vds.ball.ui.chart.TrackChartDialog;
import com.brinodex.vds.ball.ui2.IllustrationLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class BallDemoTest {
	/**
	 * Both tests write the recording to this file, so each one's assertion reads only its own run.
	 */
	private File f = new File("target/ball-trace.txt");

	@After
	public void closeAll() throws Exception {
		// Disposing on the event thread leaves no window for a later find to match.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					w.dispose();
			}
		});
	}

	/**
	 * Depth first, showing components only; a non-null text is read as a button's text, so only
	 * buttons can be matched by text.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && k.isShowing()
					&& (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** The first visible window holding such a component, waited for up to 5 s. */
	private static <T extends Component> T await(final Class<T> type, final String text) throws Exception {
		// An array, so the runnable on the event thread can hand its result back.
		final Object[] r = new Object[1];
		for (int i = 0; i < 100 && r[0] == null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (Window w : Window.getWindows())
						if (r[0] == null && w.isVisible())
							r[0] = find(w, type, text);
				}
			});
		}
		assertNotNull(type.getSimpleName() + " " + text, r[0]);
		return type.cast(r[0]);
	}

	private static void click(final AbstractButton b) {
		// invokeLater rather than invokeAndWait, so a click that opens the modal file chooser does
		// not block the test thread, which then awaits the chooser.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	@Test
	public void demosOpenTheirWindowsAndTheChartRecordsTheTraces() throws Exception {
		// Each demo's main opens its window; the await confirms it shows before the next one
		// starts.
		BallControlFrame.main(null);
		await(AbstractButton.class, "To X");
		TrackChartDialog.main(null);
		await(AbstractButton.class, "Random (0~50)");
		IllustrationLabel.main(null);
		await(IllustrationLabel.class, null);
		closeAll();

		final PropertyChangeSupport pcs = openBallControl();
		click(await(AbstractButton.class, "Record"));
		final AbstractButton rec = await(AbstractButton.class, "Start Text Recode");
		Runnable ball = new Runnable() {
			public void run() {
				// Header 's' with 1 and 3: the chart shows it as (-3, 0).
				new BallEventHandler(pcs).handleBallEvent(new byte[] { 's', 1, 3, 0, 0, 0, 0, 0 });
			}
		};
		SwingUtilities.invokeAndWait(ball);
		// Shown before any recording, one line ending in CRLF.
		assertEquals("(-3, 0)\r\n", await(JTextArea.class, null).getText());

		click(rec);
		final JFileChooser fc = await(JFileChooser.class, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Choosing the file and approving starts the record, and the button text turns to
				// Stop.
				fc.setSelectedFile(f.getAbsoluteFile());
				fc.approveSelection();
			}
		});
		await(AbstractButton.class, "Stop Text Recode");
		// One event sent while recording is written as two -3,0; entries.
		SwingUtilities.invokeAndWait(ball);
		click(rec);
		await(AbstractButton.class, "Start Text Recode");
		// Stopping the record ends the file with CRLF.
		assertEquals("-3,0;-3,0;\r\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}

	/** The old ball settings over no owner, fed by the ball events fired on the returned support. */
	private PropertyChangeSupport openBallControl() throws Exception {
		final BallActionControl bac = new BallActionControl();
		// Both test_ calls run before the window opens.
		bac.test_addEmptyActions();
		bac.test_defaultChoice();
		PropertyChangeSupport pcs = new PropertyChangeSupport(this);
		pcs.addPropertyChangeListener(bac);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Opened with no owner, on the event thread.
				BallControlFrame.getInstance(bac, null);
			}
		});
		return pcs;
	}

	/** The chooser's txt filter shows folders; the chart closed while it records ends the record. */
	@Test
	public void closingTheChartWhileRecordingEndsTheRecord() throws Exception {
		final PropertyChangeSupport pcs = openBallControl();
		click(await(AbstractButton.class, "Record"));
		click(await(AbstractButton.class, "Start Text Recode"));
		final JFileChooser fc = await(JFileChooser.class, null);
		final boolean[] dir = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fc.setFileFilter(fc.getChoosableFileFilters()[1]);
				// The txt filter still accepts the target folder, so folders stay browsable.
				dir[0] = fc.accept(f.getAbsoluteFile().getParentFile());
				fc.setSelectedFile(f.getAbsoluteFile());
				fc.approveSelection();
			}
		});
		assertTrue(dir[0]);
		// The chart is the window holding the Stop button once the record runs.
		final Window chart = SwingUtilities.getWindowAncestor(await(AbstractButton.class, "Stop Text Recode"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new BallEventHandler(pcs).handleBallEvent(new byte[] { 's', 2, 4, 0, 0, 0, 0, 0 });
				// Sent in the same runnable, the closing follows the event with no record step in
				// between.
				chart.dispatchEvent(new WindowEvent(chart, WindowEvent.WINDOW_CLOSING));
			}
		});
		// the window-closed event comes after
		SwingUtilities.invokeAndWait(new Runnable() {
			// Empty: invokeAndWait returns only after the events queued before it, the
			// window-closed one included, have run, so the record has ended when the file is read.
			public void run() {
			}
		});
		assertEquals("4,0;4,0;\r\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}
}
