/*
 * Runs Check for update three times against a local update server on port 18080: once serving
 * 1.0.10, once 1.0.0, and once with no server running. Each round checks the message of the Update
 * box it shows.
 */
package com.brinodex.uppersoft.logic.action;

import static org.junit.Assert.assertEquals;

import com.brinodex.uppersoft.logic.LogicTestCase;
import com.brinodex.uppersoft.stubs.UpdateServer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.junit.Test;

/** Against the stand-in update server of stubs/, where the settings point. */
public class UpdateTest extends LogicTestCase {

	@Test
	public void tellsNewerVersionUpToDateAndUnreachable() throws Throwable {
		final List<String> said = new ArrayList<String>();
		runApp(p -> {
			Menu help = p.getShell().getMenuBar().getItem(6).getMenu();
			assertEquals("Check for &update", help.getItem(1).getText());
			// null stands for no server at all, so the version location cannot be reached.
			for (String latest : new String[] { "1.0.10", "1.0.0", null }) {
				UpdateServer server = latest == null ? null : new UpdateServer(18080, "logic", latest);
				if (server != null)
					server.start();
				onShell("Update", s -> {
					said.add(messageOf(s));
					s.close();
				});
				select(help.getItem(1));
				// The server is stopped after each check, so the next round starts its own with
				// its own version.
				if (server != null)
					server.stop();
			}
		});
		assertEquals("A newer version is available: 1.0.10", said.get(0));
		assertEquals("This is the latest version.", said.get(1));
		assertEquals("The update location cannot be reached: http://127.0.0.1:18080/logic/version.txt", said.get(2));
	}
}
