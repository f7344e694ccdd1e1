/*
 * Tests the chart pane on captures opened through the action factory: zoom steps and paging move
 * the regulation index and the slider, each tab keeps its scroll position, line and colour
 * settings reach the data model, markers are placed, edited, dragged and removed, and the
 * measurement pane computes its items. Dialogs are answered by handlers registered with onShell
 * before the action that opens them, and native colour choosers by key events posted on timers.
 */
package com.brinodex.uppersoft.logic.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.logic.LogicTestCase;
import com.brinodex.uppersoft.logic.action.ActionFactory;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.Mark;

import java.util.List;

import com.brinodex.uppersoft.common.action.DefaultAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class ChartTest extends LogicTestCase {

	/**
	 * Opens a capture whose channel 0 flips every 3 samples, as (i / 3) & 0xF carries bit 0 of i /
	 * 3, and runs the steps once pending events are processed.
	 */
	private void withCapture(Steps steps) throws Throwable {
		final java.io.File f = capture("a.bin", i -> (i / 3) & 0xF);
		runApp(p -> {
			p.getActionFactory().doOpenFile(f.getPath());
			flush();
			steps.run(p);
		});
	}

	@Test
	public void zoomsAndPages() throws Throwable {
		withCapture(p -> {
			ActionFactory af = p.getActionFactory();
			SinglePane sp = p.getSinglePane();
			DataModel dm = sp.getDataModel();
			assertEquals(0, dm.getIndexInRegulationList());
			af.condense.run();
			af.condense.run();
			assertEquals(2, dm.getIndexInRegulationList());
			af.dilute.run();
			assertEquals(1, dm.getIndexInRegulationList());
			af.condenseEnd.run();
			assertEquals(11, dm.getIndexInRegulationList());
			// The zoom-in menu entry takes one step back from the index 11 that condenseEnd
			// reached.
			select(sp.zoomInMenuItem);
			assertEquals(10, dm.getIndexInRegulationList());
			af.toBegin.run();
			for (int i = 0; i < 4; i++)
				af.dilute.run();
			af.nextPage.run();
			// One page is the chart composite's width in pixels, so a single nextPage from 0
			// leaves the slider there.
			int page = sp.getChartComposite().getSize().x;
			assertEquals(page, sp.getSlider().getSelection());
			af.nextPage.run();
			af.previousPage.run();
			assertEquals(page, sp.getSlider().getSelection());
			af.toEnd.run();
			// toEnd puts the slider at maximum minus thumb, the largest selection an SWT slider
			// takes.
			assertEquals(sp.getSlider().getMaximum() - sp.getSlider().getThumb(), sp.getSlider().getSelection());
			af.toBegin.run();
			assertEquals(0, sp.getSlider().getSelection());
		});
	}

	@Test
	public void eachTabKeepsItsScrollPosition() throws Throwable {
		final java.io.File b = capture("b.bin", i -> i);
		withCapture(p -> {
			SinglePane sp = p.getSinglePane();
			for (int i = 0; i < 3; i++)
				p.getActionFactory().nextPage.run();
			int a = sp.getSlider().getSelection();
			assertTrue(a > 0);
			// the other file zoomed out fully scrolls over a narrow range
			p.getActionFactory().doOpenFile(b.getPath());
			p.getActionFactory().condenseEnd.run();
			// Tab 0 holds the first capture; switching back to it must restore the selection from
			// before b.bin was opened and zoomed out.
			p.getCenter().selectCTabItem(find(p.getShell(), org.eclipse.swt.custom.CTabFolder.class, null).getItem(0));
			assertEquals(a, sp.getSlider().getSelection());
		});
	}

	@Test
	public void linesAndChartProperties() throws Throwable {
		withCapture(p -> {
			DataModel dm = p.getSinglePane().getDataModel();
			p.getActionFactory().parallel.run();
			p.getActionFactory().meridian.run();
			assertTrue(dm.parallel && dm.meridian);
			// A second run of the action turns meridian lines off again, so the dialog below
			// starts with only parallel lines checked.
			p.getActionFactory().meridian.run();
			assertFalse(dm.meridian);
			onShell("Chart properties", s -> {
				assertTrue(find(s, Button.class, "Parallel lines").getSelection());
				click(s, "Parallel lines");
				click(s, "Meridian lines");
				click(s, "OK");
			});
			// The dialog handler toggles both boxes, so parallel lines end off and meridian lines
			// on.
			select(p.getSinglePane().propertyMenuItem);
			assertTrue(!dm.parallel && dm.meridian);

			// GTK's colour chooser, answered with its Select button, gives black
			dm.setBgRGB(new RGB(255, 255, 255));
			for (DefaultAction a : new DefaultAction[] { p.getActionFactory().bgColor, p.getActionFactory().gridColor }) {
				// Each action opens its own chooser, so each needs its own answer scheduled before
				// it runs.
				answerChoosers(false);
				a.run();
			}
			assertEquals(new RGB(0, 0, 0), dm.getBgRGB());
			assertEquals(new RGB(0, 0, 0), dm.getGridRGB());
		});
	}

	@Test
	public void chartColourPickedBackIsUndone() throws Throwable {
		withCapture(p -> {
			final DataModel dm = p.getSinglePane().getDataModel();
			final RGB[] model = { dm.getBgRGB(), dm.getGridRGB() };
			onShell("Chart properties", s -> {
				// another colour, then the model's, where the chooser starts
				answerChoosers(true, false, true, false);
				List<CLabel> labels = findAll(s, CLabel.class);
				for (int i = 0; i < 2; i++) {
					// The first mouse-up on a swatch opens a chooser answered with another colour,
					// the second one answered with the colour the chooser starts on, which is the
					// model's.
					labels.get(i).notifyListeners(SWT.MouseUp, new Event());
					assertNotEquals(model[i], labels.get(i).getBackground().getRGB());
					labels.get(i).notifyListeners(SWT.MouseUp, new Event());
					assertEquals(model[i], labels.get(i).getBackground().getRGB());
				}
				click(s, "OK");
			});
			select(p.getSinglePane().propertyMenuItem);
			assertEquals(model[0], dm.getBgRGB());
			assertEquals(model[1], dm.getGridRGB());
		});
	}

	/**
	 * Answers the next colour choosers in turn with Select once each shows; Space first takes the
	 * first swatch where another colour is asked for.
	 */
	private void answerChoosers(final boolean... another) {
		// The 1.5 s delay lets the chooser show before keys are posted; Alt+S then presses its
		// Select button.
		display.timerExec(1500, () -> {
			if (another[0]) {
				post(SWT.KeyDown, 0, ' ');
				post(SWT.KeyUp, 0, ' ');
			}
			post(SWT.KeyDown, SWT.ALT, '\0');
			post(SWT.KeyDown, 0, 's');
			post(SWT.KeyUp, 0, 's');
			post(SWT.KeyUp, SWT.ALT, '\0');
			// Each remaining answer is scheduled from this one, so the answers reach the choosers
			// in the order given.
			if (another.length > 1)
				answerChoosers(java.util.Arrays.copyOfRange(another, 1, another.length));
			else
				// a chooser still open is cancelled, so that the test fails, not hangs
				display.timerExec(5000, () -> {
					post(SWT.KeyDown, SWT.ESC, (char) 27);
					post(SWT.KeyUp, SWT.ESC, (char) 27);
				});
		});
	}

	@Test
	public void markers() throws Throwable {
		withCapture(p -> {
			SinglePane sp = p.getSinglePane();
			DataModel dm = sp.getDataModel();
			List<Mark> marks = dm.getMarkModel().getList();
			onShell("Marker properties", s -> {
				find(s, Text.class, null).setText("M3");
				click(s, "OK");
			});
			p.getActionFactory().insertMarker.run();
			assertEquals(3, marks.size());
			Mark m3 = dm.getMarkModel().getMark("M3");

			// place M3 where the chart was right-clicked: 100 px per sample at first; on GTK the
			// context menu takes the release
			Event right = new Event();
			right.x = 300;
			right.y = 5;
			right.button = 3;
			sp.getChartComposite().notifyListeners(SWT.MouseDown, right);
			// Each place-menu entry carries its marker as data, so selecting M3's entry moves M3
			// to the clicked sample.
			for (MenuItem mi : sp.placeMenu.getItems())
				if (mi.getData() == m3)
					select(mi);
			assertEquals(3, m3.getPosition());

			// a time in ms: 100 MHz sampling makes 0.00005 ms sample 5
			dm.getMarkModel().selecteMark = m3;
			onShell("Marker properties", s -> {
				click(s, "Time (ms)");
				find(s, Button.class, "Sample point").setSelection(false);
				// The second text field takes the time once the Time option is chosen and the
				// sample-point box cleared.
				findAll(s, Text.class).get(1).setText("0.00005");
				click(s, "OK");
			});
			select(sp.markerPropertyMenuItem);
			assertEquals(5, m3.getPosition());

			// drag M1 from 0 to 200 px
			Mark m1 = dm.getMarkModel().getMark("M1");
			mouse(sp, SWT.MouseDown, 0);
			mouse(sp, SWT.MouseMove, 100);
			mouse(sp, SWT.MouseMove, 200);
			mouse(sp, SWT.MouseUp, 200);
			// At 100 px per sample, a drag that ends at 200 px leaves M1 at sample 2.
			assertEquals(2, m1.getPosition());

			// Once condensed and scrolled to the end, the go-to entry for M3 at sample 5 must move
			// the slider away from its maximum.
			for (int i = 0; i < 3; i++)
				p.getActionFactory().condense.run();
			sp.toEnd();
			for (MenuItem mi : sp.getGoToMenu().getItems())
				if (mi.getData() == m3)
					select(mi);
			assertNotEquals(sp.getSlider().getMaximum(), sp.getSlider().getSelection());

			dm.getMarkModel().selecteMark = m3;
			select(sp.removeMenuItem);
			assertEquals(2, marks.size());
		});
	}

	@Test
	public void measurementPane() throws Throwable {
		withCapture(p -> {
			SinglePane sp = p.getSinglePane();
			// The measurement item action toggles the other pane: the first run hides it, the
			// second shows it again.
			p.getActionFactory().measureItem.run();
			assertFalse(sp.otherCom.getVisible());
			p.getActionFactory().measureItem.run();
			assertTrue(sp.otherCom.getVisible());
			DataModel dm = sp.getDataModel();
			dm.getMarkModel().getMark("M2").setPosition(12);
			Object pane = sp.measureCom;
			@SuppressWarnings("unchecked")
			List<Text> texts = (List<Text>) field(pane, "TextList");
			// edges of channel 0 from M1 (0) to M2 (12): it changes every 3 samples
			onShell("Measurement item", s -> {
				findAll(s, org.eclipse.swt.widgets.Combo.class).get(1).select(1);
				findAll(s, org.eclipse.swt.widgets.Combo.class).get(2).select(3);
				click(s, "OK");
			});
			select((MenuItem) field(pane, "addMenuItem"));
			assertEquals(3, texts.size());
			assertEquals("Edge Counter(Channel[0])From M1 to M2=3", texts.get(2).getText());
			Text edges = texts.get(2);

			// property of the first item: interval becomes frequency
			onShell("Measurement item", s -> {
				findAll(s, org.eclipse.swt.widgets.Combo.class).get(2).select(1);
				click(s, "OK");
			});
			// The property entry acts on the item held in the pane's control field, here set to
			// the first item.
			setField(pane, "control", texts.get(0));
			select((MenuItem) field(pane, "propertyMenuItem"));
			// With M1 at 0, M2 at 12 and 100 MHz sampling, M1-M2 is -12 x 10 ns = -120 ns, and 1 /
			// -120 ns = -8.3333 MHz.
			assertEquals("1/(M1-M2)=-8.3333MHz", texts.get(0).getText());

			// M2 moved to sample 6 through its property dialog
			dm.getMarkModel().selecteMark = dm.getMarkModel().getMark("M2");
			onShell("Marker properties", s -> {
				findAll(s, Text.class).get(2).setText("6");
				click(s, "OK");
			});
			select(sp.markerPropertyMenuItem);
			// Now M1-M2 is -6 x 10 ns = -60 ns, giving -16.6667 MHz.
			assertEquals("1/(M1-M2)=-16.6667MHz", texts.get(0).getText());

			// a right click on an item opens the pane's own menu, not GTK's Cut/Copy/Paste one;
			// its first entry removes the item
			Menu menu = (Menu) field(pane, "popupMenu");
			// Real events are posted through the display at a point inside the edge counter's
			// text, so the platform opens the menu under the pointer.
			Point at = edges.toDisplay(5, 5);
			Event e = new Event();
			e.type = SWT.MouseMove;
			e.x = at.x;
			e.y = at.y;
			display.post(e);
			e.type = SWT.MouseDown;
			e.button = 3;
			display.post(e);
			// The keys are posted only once the popup shows; Down then Enter pick its first entry.
			waitFor(menu::isVisible);
			flush();
			post(SWT.KeyDown, SWT.ARROW_DOWN, '\0');
			post(SWT.KeyUp, SWT.ARROW_DOWN, '\0');
			post(SWT.KeyDown, SWT.CR, '\r');
			post(SWT.KeyUp, SWT.CR, '\r');
			// The button release comes after the menu keys, and the removal is waited for because
			// posted events are handled later.
			e.type = SWT.MouseUp;
			display.post(e);
			waitFor(() -> texts.size() == 2);
			assertEquals(2, texts.size());
			assertFalse(texts.contains(edges));
		});
	}

	/**
	 * Sends a left-button event straight to the chart composite's listeners at the given x and y
	 * 5, without passing through the platform.
	 */
	private void mouse(SinglePane sp, int type, int x) {
		Event e = new Event();
		e.x = x;
		e.y = 5;
		e.button = 1;
		sp.getChartComposite().notifyListeners(type, e);
	}
}
