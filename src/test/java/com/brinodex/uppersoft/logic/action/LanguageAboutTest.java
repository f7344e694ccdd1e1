/*
 * Switches the whole window to Chinese from the Language menu, then reads the version from the
 * About dialog.
 */
package com.brinodex.uppersoft.logic.action;

import static org.junit.Assert.assertEquals;

import com.brinodex.uppersoft.logic.LogicTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

public class LanguageAboutTest extends LogicTestCase {

	@Test
	public void switchesLanguageOfTheWholeWindow() throws Throwable {
		runApp(p -> {
			Menu bar = p.getShell().getMenuBar();
			MenuItem[] langs = bar.getItem(5).getMenu().getItems();
			assertEquals(2, langs.length);
			assertEquals("English", langs[0].getText());
			// notifyListeners does not move the selection of radio menu items, so it is set by
			// hand before the Selection event is sent.
			langs[0].setSelection(false);
			langs[1].setSelection(true);
			select(langs[1]);
			assertEquals("逻辑分析仪", p.getShell().getText());
			assertEquals("文件(&F)", bar.getItem(0).getText());
			assertEquals("打开(&O)...", bar.getItem(0).getMenu().getItem(0).getText());
			assertEquals("最近使用的文件(&R)", bar.getItem(0).getMenu().getItem(1).getText());
			assertEquals("帮助(&H)", bar.getItem(6).getText());
		});
	}

	@Test
	public void aboutShowsTheVersion() throws Throwable {
		final List<String> texts = new ArrayList<String>();
		runApp(p -> {
			// The watcher is armed before about.run(), whose dialog is then handled from the
			// timer: its labels are collected and OK is clicked.
			onShell("About", s -> {
				for (Label l : findAll(s, Label.class))
					texts.add(l.getText());
				click(s, "OK");
			});
			p.getActionFactory().about.run();
		});
		// The version is the text of the dialog's last label.
		assertEquals("1.0.0", texts.get(texts.size() - 1));
	}
}
