/*
 * Checks the Language and Help menus of the running editor: switching the window to Chinese, the
 * version label of About, and the update check against a local UpdateServer on port 18080.
 */
package com.brinodex.uppersoft.ultrawave;

import static org.junit.Assert.assertEquals;

import com.brinodex.uppersoft.stubs.UpdateServer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

public class HelpTest extends UltraTestCase {

	@Test
	public void switchesLanguageOfTheWindow() throws Throwable {
		runUltra(p -> {
			Menu bar = p.getShell().getMenuBar();
			// Menu 4 is Language. The radio items are toggled by hand because setSelection fires
			// no event, and select then sends it.
			MenuItem[] langs = bar.getItem(4).getMenu().getItems();
			langs[0].setSelection(false);
			langs[1].setSelection(true);
			select(langs[1]);
			assertEquals("任意波形编辑器", p.getShell().getText());
			assertEquals("文件(&F)", bar.getItem(0).getText());
			assertEquals("新建(&N)...", bar.getItem(0).getMenu().getItem(0).getText());
			assertEquals("最近使用的文件(&R)", bar.getItem(0).getMenu().getItem(2).getText());
		});
	}

	@Test
	public void aboutShowsTheVersion() throws Throwable {
		final List<String> texts = new ArrayList<String>();
		runUltra(p -> {
			onShell("About", s -> {
				for (Label l : findAll(s, Label.class))
					texts.add(l.getText());
				click(s, "OK");
			});
			p.getActionFactory().about.run();
		});
		// The version is the last label of the About dialog.
		assertEquals("1.0.0", texts.get(texts.size() - 1));
	}

	/** Against the stand-in update server of stubs/, where the settings point. */
	@Test
	public void tellsNewerVersionUpToDateAndUnreachable() throws Throwable {
		final List<String> said = new ArrayList<String>();
		runUltra(p -> {
			Menu help = p.getShell().getMenuBar().getItem(5).getMenu();
			// Three rounds: a newer version, the same version, and null, where no server starts,
			// so the request cannot reach anything.
			for (String latest : new String[] { "1.0.10", "1.0.0", null }) {
				UpdateServer server = latest == null ? null : new UpdateServer(18080, "ultrawave", latest);
				if (server != null)
					server.start();
				onShell("Update", s -> {
					said.add(messageOf(s));
					s.close();
				});
				// Help item 1 runs the update check, whose Update box the handler above records.
				select(help.getItem(1));
				// Stopped each round so port 18080 is free for the next server and nothing listens
				// in the null round.
				if (server != null)
					server.stop();
			}
		});
		assertEquals("A newer version is available: 1.0.10", said.get(0));
		assertEquals("This is the latest version.", said.get(1));
		assertEquals("The update location cannot be reached: http://127.0.0.1:18080/ultrawave/version.txt", said.get(2));
	}
}
