/*
 * Starts the logic analyser and checks the main window: title, seven menus, 19 toolbar items and
 * the status line. It then opens a capture and exits through the exit action. A second start finds
 * that capture in the file history, which shows that the preferences were written on exit.
 */
package com.brinodex.uppersoft.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;

import com.brinodex.uppersoft.logic.treelist.TreeList;

public class StartTest extends LogicTestCase {

	@Test
	public void startsToMainWindowAndExitKeepsPreferences() throws Throwable {
		final File f = capture("a.bin", i -> i);
		runApp(p -> {
			Shell shell = p.getShell();
			assertTrue(shell.isVisible());
			assertEquals("Logic Analyser", shell.getText());
			Menu bar = shell.getMenuBar();
			String[] menus = { "&File", "&View", "F&ormat", "&Analyse", "&Communication", "&Language", "&Help" };
			for (int i = 0; i < menus.length; i++)
				assertEquals(menus[i], bar.getItem(i).getText());
			assertEquals(19, find(shell, ToolBar.class, null).getItemCount());
			assertNotNull(p.getMainFrame().getStatusLine());
			p.getActionFactory().doOpenFile(f.getPath());
			assertNotNull(find(shell, TreeList.class, null));
			p.getActionFactory().exit.run();
		});
		// Exit must have written the preference file under configuration/, which clearPreferences
		// deletes before each test.
		assertTrue(new File("configuration/com.brinodex.uppersoft.logic/pref.properties").isFile());
		runApp(p -> {
			Menu history = p.getMainFrame().getFileHistoryMenu();
			// The history entry is numbered from 1 and shows the canonical path, not the path
			// given to doOpenFile.
			assertEquals("1 " + f.getCanonicalPath(), history.getItem(0).getText());
		});
	}
}
