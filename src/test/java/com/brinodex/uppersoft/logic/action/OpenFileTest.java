/*
 * Opens captures three ways: through the native open dialog, by a file dropped on the shell, and
 * from the recent-files menu. A file that is already open gets no second tab. A second test feeds
 * a text file, a capture with an unknown memory depth index and a truncated capture. Each must
 * raise an Error box and leave no tab open.
 */
package com.brinodex.uppersoft.logic.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.logic.LogicTestCase;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

public class OpenFileTest extends LogicTestCase {

	/**
	 * One tab of the shell's first CTabFolder is shown per open file.
	 */
	private int tabs() {
		return find(com.brinodex.uppersoft.logic.global.Platform.getPlatform().getShell(), CTabFolder.class, null)
				.getItemCount();
	}

	@Test
	public void opensByDialogDropAndRecentFiles() throws Throwable {
		final File a = capture("a.bin", i -> i), b = capture("b.bin", i -> ~i);
		runApp(p -> {
			// The keystrokes are scheduled on timers before open.run(), which waits in the native
			// dialog until Enter is typed.
			answerNativeDialog(a.getPath(), true);
			p.getActionFactory().open.run();
			assertEquals(1, tabs());
			p.getActionFactory().doOpenFile(a.getPath());
			assertEquals("an open file is not opened twice", 1, tabs());

			// DNDEvent is not public in SWT, so it is built and filled by reflection. dataType is
			// set to the file transfer's first supported type, so the target's listeners take the
			// data as file names.
			DropTarget target = (DropTarget) p.getShell().getData(DND.DROP_TARGET_KEY);
			Class<?> c = Class.forName("org.eclipse.swt.dnd.DNDEvent");
			Constructor<?> ctor = c.getDeclaredConstructor();
			ctor.setAccessible(true);
			Event e = (Event) ctor.newInstance();
			java.lang.reflect.Field dataType = c.getField("dataType");
			dataType.setAccessible(true);
			dataType.set(e, FileTransfer.getInstance().getSupportedTypes()[0]);
			e.widget = target;
			// a file manager offers copy and move, and GTK proposes the move
			java.lang.reflect.Field operations = c.getField("operations");
			operations.setAccessible(true);
			operations.set(e, DND.DROP_COPY | DND.DROP_MOVE);
			// Like a drag from a file manager, copy and move are offered and move is proposed; the
			// target must turn the detail into copy.
			e.detail = DND.DROP_MOVE;
			target.notifyListeners(DND.DragEnter, e);
			assertEquals("the target accepts the drag as a copy", DND.DROP_COPY, e.detail & target.getStyle());
			e.data = new String[] { b.getPath() };
			target.notifyListeners(DND.Drop, e);
			assertEquals(2, tabs());
			assertEquals(b.getCanonicalFile(), p.getSinglePane().getDataModel().getLogicData().getOriginalFile());

			// Disposing both tabs leaves none open. The history then lists b first and a second,
			// so item 1 reads "2 " plus a's path.
			find(p.getShell(), CTabFolder.class, null).getItem(0).dispose();
			find(p.getShell(), CTabFolder.class, null).getItem(0).dispose();
			MenuItem recent = p.getMainFrame().getFileHistoryMenu().getItem(1);
			assertEquals("2 " + a.getCanonicalPath(), recent.getText());
			recent.notifyListeners(SWT.Selection, new Event());
			assertEquals(1, tabs());
			assertEquals(a.getCanonicalFile(), p.getSinglePane().getDataModel().getLogicData().getOriginalFile());
		});
	}

	@Test
	public void wrongFormatOrContentShowsErrorBox() throws Throwable {
		final File txt = new File(tmp.getRoot(), "a.txt");
		txt.createNewFile();
		final File bad = capture("bad.bin", i -> i);
		java.io.RandomAccessFile raf = new java.io.RandomAccessFile(bad, "rw");
		// Offset 22 is the low byte of the memory depth index: the 10 bytes of "LOGIC01V01" and
		// three ints (1024, 0, 0) end at 10 + 12 = 22, where capture put the index 2.
		raf.seek(22);
		raf.write(7); // memory depth index 7 does not exist
		raf.close();
		final File cut = capture("cut.bin", i -> i);
		raf = new java.io.RandomAccessFile(cut, "rw");
		// 1024 header bytes plus 100, where a 16K capture needs 2 × 16384 sample bytes after the
		// header.
		raf.setLength(1024 + 100); // the samples end early
		raf.close();
		final List<String> boxes = new ArrayList<String>();
		runApp(p -> {
			for (File f : new File[] { txt, bad, cut }) {
				// One watcher is armed per file, each taking the first Error box that opens after
				// it.
				onShell("Error", s -> {
					boxes.add(messageOf(s));
					s.close();
				});
				p.getActionFactory().doOpenFile(f.getPath());
			}
			// None of the three files may leave a tab open.
			assertTrue(p.getCenter().isCTabFolderEmpty());
		});
		// Exactly one box per file, in the order opened.
		assertEquals(3, boxes.size());
		assertTrue(boxes.get(0), boxes.get(0).startsWith("Not a capture file"));
		assertTrue(boxes.get(1), boxes.get(1).startsWith("The file's content cannot be read"));
		assertTrue(boxes.get(2), boxes.get(2).startsWith("The file's content cannot be read"));
	}
}
