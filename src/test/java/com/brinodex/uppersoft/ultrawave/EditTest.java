/*
 * Tests the waveform editor: creating and reworking a waveform through its dialogs, and drawing by
 * point, line and hand, with undo and redo. It also checks that exactly one draw or zoom mode
 * shows pressed at a time. The mouse helper turns a sample index and value into a pixel with
 * getPiexl and notifies the chart's composite, so strokes pass through the chart's mouse
 * listeners. Dialogs are answered with onShell before the action that opens them runs.
 */
package com.brinodex.uppersoft.ultrawave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.chart.DrawingPanel;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

public class EditTest extends UltraTestCase {

	/**
	 * Uses the left button, 1, at the pixel of the given sample and value; type is the SWT event
	 * type.
	 */
	private void mouse(DrawingPanel dp, int type, int sample, int value) {
		Point px = dp.getPiexl(sample, value);
		Event e = new Event();
		e.x = px.x;
		e.y = px.y;
		e.button = 1;
		dp.getComposite().notifyListeners(type, e);
	}

	@Test
	public void newWaveformWithItsErrorThenRework() throws Throwable {
		final List<String> said = new ArrayList<String>();
		runUltra(p -> {
			// Handlers are registered first because newfile.run() blocks while its dialog is open.
			onShell("New waveform", s -> {
				List<Spinner> sp = findAll(s, Spinner.class);
				// 20000000 is past the allowed count, so the first OK brings the error message and
				// the dialog stays open for the second try.
				sp.get(0).setSelection(20000000);
				// The empty title matches the message box; its text is kept for the check made
				// after runUltra.
				onShell("", m -> {
					said.add(messageOf(m));
					m.close();
				});
				click(s, "OK");
				sp.get(0).setSelection(100);
				sp.get(1).setSelection(2000);
				click(s, "OK");
			});
			p.getActionFactory().newfile.run();
			WaveForm wf = p.getDrawingPanel().getWaveForm();
			// The second try gives 100 samples, and its 2000 leaves the limits at 12000 and 8000,
			// 2000 either side of 10000.
			assertEquals(100, wf.getLimitNum());
			assertEquals(12000, wf.getLimitMax());
			assertEquals(8000, wf.getLimitMin());
			onShell("Rework waveform", s -> {
				findAll(s, Spinner.class).get(0).setSelection(50);
				click(s, "OK");
			});
			p.getActionFactory().rework.run();
			// Rework must change the same WaveForm object, not replace it.
			assertSame(wf, p.getDrawingPanel().getWaveForm());
			assertEquals(50, wf.getLimitNum());
		});
		assertEquals("The sample count must be between 8 and 10000000.", said.get(0));
	}

	@Test
	public void drawsByPointLineAndHandWithUndoAndRedo() throws Throwable {
		runUltra(p -> {
			DrawingPanel dp = p.getDrawingPanel();
			// Starts from eleven zero samples; adc is the live array, so later reads see each
			// edit.
			int[] adc = show(p, new int[11]).getIntADCollection();
			p.getActionFactory().pointDraw.run();
			mouse(dp, SWT.MouseUp, 3, 10000);
			// Compared within 100 because the value passes through pixels and back.
			assertTrue(Math.abs(adc[3] - 10000) < 100);
			p.getActionFactory().lineDraw.run();
			mouse(dp, SWT.MouseUp, 0, 0);
			mouse(dp, SWT.MouseUp, 10, 20000);
			// A line from (0, 0) to (10, 20000) puts sample 5 near 10000 and rises from sample 8
			// to sample 9.
			assertTrue(Math.abs(adc[5] - 10000) < 100 && adc[9] > adc[8]);
			int[] line = adc.clone();
			p.getActionFactory().handDraw.run();
			mouse(dp, SWT.MouseDown, 2, 15000);
			mouse(dp, SWT.MouseMove, 4, 15000);
			mouse(dp, SWT.MouseMove, 6, 15000);
			mouse(dp, SWT.MouseMove, 6, 5000);
			mouse(dp, SWT.MouseUp, 6, 5000);
			// the stroke starts where the mouse is first dragged; its last sample is where it ends
			for (int i = 4; i <= 5; i++)
				assertTrue(Math.abs(adc[i] - 15000) < 100);
			assertTrue("" + adc[6], Math.abs(adc[6] - 5000) < 100);
			// straight up over one sample
			mouse(dp, SWT.MouseDown, 8, 9000);
			mouse(dp, SWT.MouseMove, 8, 9000);
			mouse(dp, SWT.MouseMove, 8, 11500);
			mouse(dp, SWT.MouseUp, 8, 11500);
			assertTrue("" + adc[8], Math.abs(adc[8] - 11500) < 100);
			int[] hand = adc.clone();
			// Two undos take back both hand strokes and leave the line; two redos bring the
			// strokes back.
			p.getActionFactory().undo.run();
			p.getActionFactory().undo.run();
			assertArrayEquals(line, adc);
			p.getActionFactory().redo.run();
			p.getActionFactory().redo.run();
			assertArrayEquals(hand, adc);
		});
	}

	/** A stroke past the end lengthens the waveform from its end; undo shortens it again. */
	@Test
	public void handStrokePastTheEndIsUndoneWithItsLength() throws Throwable {
		runUltra(p -> {
			DrawingPanel dp = p.getDrawingPanel();
			WaveForm wf = show(p, new int[11]);
			// Only 3 of the 11 samples count, so a stroke from 6 to 8 lies past the end.
			wf.setNum(3);
			p.getActionFactory().handDraw.run();
			mouse(dp, SWT.MouseDown, 6, 5000);
			mouse(dp, SWT.MouseMove, 6, 5000);
			mouse(dp, SWT.MouseMove, 8, 5000);
			mouse(dp, SWT.MouseUp, 8, 5000);
			// The count grows to 9 so that sample 8 is included.
			assertEquals(9, wf.getNum());
			// Sample 4, between the old end and the stroke's start, gets a value above zero.
			assertTrue(wf.getIntADCollection()[4] > 0 && Math.abs(wf.getIntADCollection()[7] - 5000) < 100);
			p.getActionFactory().undo.run();
			assertEquals(3, wf.getNum());
			// Undo restores both the count and every sample, so the array is all zeros again.
			assertArrayEquals(new int[11], wf.getIntADCollection());
		});
	}

	/** A stroke released outside the plot ends there: undo takes it back. */
	@Test
	public void handStrokeReleasedOutsideThePlotIsUndone() throws Throwable {
		runUltra(p -> {
			DrawingPanel dp = p.getDrawingPanel();
			int[] adc = show(p, new int[11]).getIntADCollection();
			p.getActionFactory().handDraw.run();
			mouse(dp, SWT.MouseDown, 2, 15000);
			mouse(dp, SWT.MouseMove, 2, 15000);
			mouse(dp, SWT.MouseMove, 6, 15000);
			// above the plot
			mouse(dp, SWT.MouseUp, 6, 30000);
			// The stroke ended by a release above the plot still counts as one undoable step.
			assertTrue(Math.abs(adc[4] - 15000) < 100);
			p.getActionFactory().undo.run();
			assertArrayEquals(new int[11], adc);
		});
	}

	@Test
	public void firstPointOfAnEmptyWaveformHasItsValue() throws Throwable {
		runUltra(p -> {
			WaveForm wf = show(p, new int[11]);
			// With a count of zero, the first point must both lengthen the waveform to 1 and take
			// the clicked value.
			wf.setNum(0);
			p.getActionFactory().pointDraw.run();
			mouse(p.getDrawingPanel(), SWT.MouseUp, 0, 12000);
			assertEquals(1, wf.getNum());
			assertTrue("" + wf.getIntADCollection()[0], Math.abs(wf.getIntADCollection()[0] - 12000) < 100);
		});
	}

	/** The items of the action among the given ones. */
	private static List<Item> itemsOf(DefaultAction a, Item[] items) {
		// An item belongs to the action when the action is among its Selection listeners.
		List<Item> r = new ArrayList<Item>();
		for (Item i : items)
			if (Arrays.asList(i.getListeners(SWT.Selection)).contains(a))
				r.add(i);
		return r;
	}

	/** The modes whose items show pressed among the given items. */
	private static List<Integer> pressed(DefaultAction[] modes, Item[] items) {
		List<Integer> r = new ArrayList<Integer>();
		for (int m = 0; m < modes.length; m++)
			for (Item i : itemsOf(modes[m], items))
				if (i instanceof MenuItem ? ((MenuItem) i).getSelection() : ((ToolItem) i).getSelection())
					r.add(m);
		return r;
	}

	/**
	 * Each draw and zoom mode, chosen from the Edit menu and with the mouse on the tool bar in turn:
	 * the one the chart uses is the only one pressed in the menu and on the tool bar.
	 */
	@Test
	public void oneDrawOrZoomModeShowsPressed() throws Throwable {
		runUltra(p -> {
			final DrawingPanel dp = p.getDrawingPanel();
			// The index in this array is compared directly with getEditMode, so the order must
			// match the chart's mode numbers.
			DefaultAction[] modes = { p.getActionFactory().pointDraw, p.getActionFactory().lineDraw,
					p.getActionFactory().handDraw, p.getActionFactory().zoomIn, p.getActionFactory().zoomOut };
			List<Item> menu = new ArrayList<Item>();
			for (MenuItem cascade : p.getShell().getMenuBar().getItems())
				if (cascade.getMenu() != null)
					menu.addAll(Arrays.asList(cascade.getMenu().getItems()));
			Item[] menuItems = menu.toArray(new Item[0]);
			ToolBar bar = find(p.getShell(), ToolBar.class, null);
			// mode, and whether it is chosen from the menu or on the tool bar
			int[][] steps = { { 0, 1 }, { 1, 1 }, { 2, 1 }, { 3, 0 }, { 4, 1 }, { 0, 0 }, { 2, 0 }, { 3, 1 }, { 1, 0 },
					{ 4, 0 } };
			for (final int[] step : steps) {
				if (step[1] == 1) {
					// as SWT does on a click: the item turns selected, then tells its listener
					MenuItem mi = (MenuItem) itemsOf(modes[step[0]], menuItems).get(0);
					mi.setSelection(true);
					select(mi);
				} else {
					ToolItem ti = (ToolItem) itemsOf(modes[step[0]], bar.getItems()).get(0);
					// A real click on the tool item; waitFor holds until the event has set the
					// mode.
					mouseClick(bar, ti.getBounds());
					waitFor(() -> dp.getEditMode() == step[0]);
				}
				assertEquals(step[0], dp.getEditMode());
				// A single-element list means no other mode's item stays pressed.
				assertEquals(Arrays.asList(step[0]), pressed(modes, menuItems));
				assertEquals(Arrays.asList(step[0]), pressed(modes, bar.getItems()));
			}
		});
	}
}
