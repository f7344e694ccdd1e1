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
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class FindDialogTest extends LogicTestCase {

	@Test
	public void findsNextAndPreviousAndTellsNotFound() throws Throwable {
		final File f = capture("a.bin", i -> (i / 3) & 0xF);
		final List<String> warnings = new ArrayList<String>();
		runApp(p -> {
			final ActionFactory af = p.getActionFactory();
			af.doOpenFile(f.getPath());
			final MarkModel mm = p.getSinglePane().getDataModel().getMarkModel();
			onShell("Find", s -> {
				try {
					FindDialog fd = (FindDialog) field(af, "findDialog");
					((Combo) field(fd, "Combo_Condition")).select(4); // =
					((Text) field(fd, "txtMin")).setText("5");
					((Button) field(fd, "newMarkButton")).setSelection(true);
					((Text) field(fd, "findText")).setText("F1");
					af.findNext.run();
					assertEquals(15, mm.getMark("F1").getPosition());
					af.findNext.run();
					assertEquals(16, mm.getMark("F1").getPosition());
					af.findPrevious.run();
					assertEquals(15, mm.getMark("F1").getPosition());
					((Text) field(fd, "txtMin")).setText("99");
					onShell("Warning", w -> {
						warnings.add(w.getText());
						w.close();
					});
					af.findNext.run();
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
