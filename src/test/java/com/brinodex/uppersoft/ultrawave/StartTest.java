/*
 * Starts the editor, checks its main window and menus, changes settings that should be kept, then
 * exits. A second start reads them back from
 * configuration/com.brinodex.uppersoft.ultrawave/pref.properties under the working directory. The
 * restored settings are the background and grid colours, grid lines off, the 700x500 size, the
 * Chinese title, and the opened file as the first history entry.
 */
package com.brinodex.uppersoft.ultrawave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.ultrawave.chart.BackgroundDraw;

import java.io.File;
import java.util.Locale;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class StartTest extends UltraTestCase {

	@Test
	public void startsToMainWindowAndExitKeepsSettings() throws Throwable {
		final File f = new File(tmp.getRoot(), "a.bin");
		runUltra(p -> {
			Shell shell = p.getShell();
			assertTrue(shell.isVisible());
			assertEquals("Waveform Editor", shell.getText());
			Menu bar = shell.getMenuBar();
			String[] menus = { "&File", "&Edit", "&View", "&Communication", "&Language", "&Help" };
			for (int i = 0; i < menus.length; i++)
				assertEquals(menus[i], bar.getItem(i).getText());
			assertTrue(p.getDrawingPanel().getSize().x > 0);
			show(p, 0, 5000, 10000, 15000, 20000, 15000, 10000, 5000);
			// Saves the shown waveform with its file head, then opens that file, which puts it
			// into the history menu.
			com.brinodex.uppersoft.ultrawave.util.FileSaveUtil.save(f,
					com.brinodex.uppersoft.ultrawave.util.FileSaveUtil.fileHead(p.getDrawingPanel().getWaveForm()),
					p.getDrawingPanel().getWaveForm());
			p.getActionFactory().open.doOpenFile(f.getPath());
			BackgroundDraw bd = p.getDrawingPanel().getBackgroundDraw();
			bd.setBackgroundRGB(new RGB(1, 2, 3));
			bd.setGridRGB(new RGB(4, 5, 6));
			// gridLines toggles, so one run turns the dotted graticule off, as checked after the
			// restart.
			p.getActionFactory().gridLines.run();
			shell.setSize(700, 500);
			p.getActionFactory().localizeUtil.doLocalize(Locale.SIMPLIFIED_CHINESE, false);
			// Exit writes the settings file that the next assertion expects.
			p.getActionFactory().exit.run();
		});
		assertTrue(new File("configuration/com.brinodex.uppersoft.ultrawave/pref.properties").isFile());
		runUltra(p -> {
			BackgroundDraw bd = p.getDrawingPanel().getBackgroundDraw();
			assertEquals(new RGB(1, 2, 3), bd.getBackgroundRGB());
			assertEquals(new RGB(4, 5, 6), bd.getGridRGB());
			assertFalse(bd.isDottedGraticuleVisible());
			assertEquals(new Point(700, 500), p.getShell().getSize());
			assertEquals("任意波形编辑器", p.getShell().getText());
			// The history menu is a private field read by reflection; its entries are numbered
			// from 1.
			Menu history = ((Menu) field(p.getMainFrame(), "fileHistoryMenu"));
			assertEquals("1 " + f.getPath(), history.getItem(0).getText());
		});
	}
}
