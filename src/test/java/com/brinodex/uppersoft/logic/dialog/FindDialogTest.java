/*
 * Checks the find dialog on a capture whose samples hold (i / 3) & 0xF: find next and previous
 * move the new F1 marker, a value that no sample holds raises one warning, and with the marker
 * list emptied the move-marker option places F1. All checks run in the handler for the Find shell,
 * which is registered before the find action that opens it.
 */
package com.brinodex.uppersoft.logic.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.logic.LogicTestCase;
import com.brinodex.uppersoft.logic.action.ActionFactory;
import com.brinodex.uppersoft.logic.model.MarkModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class FindDialogTest extends LogicTestCase {

	@Test
	public void findsNextAndPreviousAndTellsNotFound() throws Throwable {
		// one bus of 16 channels, sample 10000 holding 40000
		final File f = capture("a.bin", i -> i == 10000 ? 40000 : (i / 3) & 0xF);
		java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "rw");
		raf.seek(26);
		raf.write(new byte[] { (byte) 0xFF, (byte) 0xFF });
		raf.close();
		final List<String> warnings = new ArrayList<String>();
		runApp(p -> {
			final ActionFactory af = p.getActionFactory();
			af.doOpenFile(f.getPath());
			final MarkModel mm = p.getSinglePane().getDataModel().getMarkModel();
			// The handler is set up before af.find.run() below opens the dialog, so it runs once
			// the dialog shows.
			onShell("Find", s -> {
				try {
					FindDialog fd = (FindDialog) field(af, "findDialog");
					// the dialog opens on the first start and condition
					assertEquals("Begin of data", ((Combo) field(fd, "Combo_Start")).getText());
					assertEquals("In range", ((Combo) field(fd, "Combo_Condition")).getText());
					((Combo) field(fd, "Combo_Condition")).select(4); // =
					((Text) field(fd, "txtMin")).setText("5");
					((Button) field(fd, "newMarkButton")).setSelection(true);
					((Text) field(fd, "findText")).setText("F1");
					af.findNext.run();
					// Sample 15 is the first with (i / 3) & 0xF equal to 5, since 15 / 3 = 5.
					assertEquals(15, mm.getMark("F1").getPosition());
					boolean inMenu = false;
					for (MenuItem mi : p.getSinglePane().getGoToMenu().getItems())
						inMenu |= mi.getData() == mm.getMark("F1");
					assertTrue("the found marker is in the go-to menu", inMenu);
					af.findNext.run();
					// 16 / 3 is also 5, so the next match is the very next sample; find previous
					// then goes back to 15.
					assertEquals(16, mm.getMark("F1").getPosition());
					af.findPrevious.run();
					assertEquals(15, mm.getMark("F1").getPosition());
					// Registered before the search for 99, which no sample holds, so its warning
					// is recorded and closed; the final check expects exactly this one warning.
					onShell("Warning", w -> {
						warnings.add(w.getText());
						w.close();
					});
					((Text) field(fd, "txtMin")).setText("40000");
					af.findNext.run();
					assertEquals(10000, mm.getMark("F1").getPosition());
					((Text) field(fd, "txtMin")).setText("99");
					af.findNext.run();

					// with no markers left, the existing-marker option sets the named one
					mm.getList().clear();
					p.getSinglePane().updateMarkMenu();
					af.find.run();
					click(fd.getShell(), "Move marker");
					((Button) field(fd, "newMarkButton")).setSelection(false);
					((Combo) field(fd, "Combo_Condition")).select(4);
					((Text) field(fd, "txtMin")).setText("5");
					af.findNext.run();
					// 10001 matches 5 because 10001 / 3 = 3333 and 3333 & 0xF = 5.
					assertEquals(10001, mm.getMark("F1").getPosition());
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					// the dialog's own loop ends with the main window
					display.timerExec(500, () -> p.getShell().close());
				}
			});
			af.find.run();
		});
		assertTrue(warnings.size() == 1);
	}
}
