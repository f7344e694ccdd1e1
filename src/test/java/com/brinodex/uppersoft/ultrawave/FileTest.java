/*
 * Tests the waveform program's files: opening a saved file from the menu and from the recent
 * files, and the error on an unreadable one. It also covers importing csv and plain data files,
 * save and save-as, the saved layout, and combining two files. Files are written to the temporary
 * folder with FileSaveUtil and read back with RapidDataImport or the open action. Native dialogs
 * are answered ahead with answerNativeDialog, and message boxes with onShell.
 */
package com.brinodex.uppersoft.ultrawave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.data.transform.RapidDataImport;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.util.FileSaveUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Menu;
import org.junit.Test;

public class FileTest extends UltraTestCase {

	/**
	 * Only the counted samples, since the array may be longer than getNum.
	 */
	private int[] shown(Platform p) {
		WaveForm wf = p.getDrawingPanel().getWaveForm();
		return Arrays.copyOf(wf.getIntADCollection(), wf.getNum());
	}

	private File text(String name, String content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// Written as UTF-8 bytes, with no newline added.
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void opensFromMenuAndRecentFilesAndTellsBadFiles() throws Throwable {
		final File bin = new File(tmp.getRoot(), "a.bin");
		final File bad = text("bad.bin", "no waveform");
		final List<String> said = new ArrayList<String>();
		runUltra(p -> {
			WaveForm wf = show(p, 100, 200, 300, 400, 500, 600, 700, 800);
			// Saved while the first waveform shows, so the file holds those eight samples.
			FileSaveUtil.save(bin, FileSaveUtil.fileHead(wf), wf);
			answerNativeDialog(bin.getPath(), true);
			p.getActionFactory().open.run();
			assertEquals(bin, p.getDrawingPanel().getWaveForm().getOrginalFile());
			assertArrayEquals(new int[] { 100, 200, 300, 400, 500, 600, 700, 800 }, shown(p));
			// Another waveform is shown, so opening from the history must reload the file.
			show(p, 1, 2, 3, 4, 5, 6, 7, 8);
			// Item 0 of the recent files menu is the file opened just before.
			select(((Menu) field(p.getMainFrame(), "fileHistoryMenu")).getItem(0));
			assertEquals(bin, p.getDrawingPanel().getWaveForm().getOrginalFile());
			// Registered before doOpenFile, which opens the error dialog and waits on it.
			onShell("Error", s -> {
				said.add(messageOf(s));
				s.close();
			});
			p.getActionFactory().open.doOpenFile(bad.getPath());
		});
		assertEquals("The file cannot be read as a waveform: " + bad.getPath(), said.get(0));
	}

	/** A .csv file gives the first field of each line; another file one number a line. */
	@Test
	public void importsCsvAndDataFiles() throws Throwable {
		final File csv = text("a.csv", "1.5,x\n2.5,y\n\n3,5|x\n4,0\n");
		final File dat = text("b.txt", "1\n2,5\n4\n");
		// Each file gets its own runUltra, so one import never sees the other's waveform.
		for (final File f : new File[] { csv, dat }) {
			runUltra(p -> {
				answerNativeDialog(f.getPath(), true);
				p.getActionFactory().importcsv.run();
				// In both files the smallest number maps to 0 and the largest to 20000; the empty
				// line in a.csv adds no sample, so four values come from five lines.
				assertArrayEquals(f == csv ? new int[] { 0, 8000, 16000, 20000 } : new int[] { 0, 10000, 20000 }, shown(p));
			});
		}
	}

	@Test
	public void savesAndSavesAsToFilesThatOpenAgain() throws Throwable {
		final File a = new File(tmp.getRoot(), "a.bin"), b = new File(tmp.getRoot(), "b.bin");
		runUltra(p -> {
			show(p, 1, 2, 3, 4, 5, 6, 7, 8, 9);
			// the save dialog adds the extension of its filter
			answerNativeDialog(a.getPath().replace(".bin", ""), false);
			p.getActionFactory().save.run();
			p.getDrawingPanel().getWaveForm().getIntADCollection()[0] = 10;
			answerNativeDialog(b.getPath().replace(".bin", ""), false);
			p.getActionFactory().saveAs.run();
		});
		int[] saved = { 10, 2, 3, 4, 5, 6, 7, 8, 9 };
		assertArrayEquals(saved, new RapidDataImport().getWaveForm(a).getIntADCollection());
		assertArrayEquals(saved, new RapidDataImport().getWaveForm(b).getIntADCollection());
	}

	/** A long name fills the name field only; a compressed waveform writes the samples its head counts. */
	@Test
	public void savedFilesKeepTheirLayout() throws Throwable {
		// The name is longer than the head's name field, yet the samples read back unchanged.
		File f = new File(tmp.getRoot(), "a-waveform-whose-name-is-longer-than-its-field.bin");
		WaveForm wf = new WaveForm();
		wf.setIntADCollection(new int[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		wf.setNum(8);
		wf.setLimitMax(20000);
		FileSaveUtil.save(f, FileSaveUtil.fileHead(wf), wf);
		assertArrayEquals(wf.getIntADCollection(), new RapidDataImport().getWaveForm(f).getIntADCollection());
		// 2000 of the 3000 samples in the array
		wf.setIntADCollection(new int[3000]);
		wf.setNum(2000);
		wf.setCompress(true);
		FileSaveUtil.save(f, FileSaveUtil.fileHead(wf), wf);
		// 16 + 32 + 2000 × 200 = 400048 bytes: the length follows getNum, 2000, not the 3000 of
		// the array.
		assertEquals(16 + 32 + 2000 * 200, f.length());
	}

	@Test
	public void combinesFilesAndOpensTheResult() throws Throwable {
		final File a = new File(tmp.getRoot(), "a.bin"), b = new File(tmp.getRoot(), "b.bin");
		final File out = new File(tmp.getRoot(), "out.bin");
		// Holds the layout check made inside the dialog's handler; it is asserted after fileCombin
		// returns.
		final boolean[] shown = new boolean[1];
		runUltra(p -> {
			WaveForm wf = show(p, 1, 2, 3, 4, 5, 6, 7, 8);
			FileSaveUtil.save(a, FileSaveUtil.fileHead(wf), wf);
			wf = show(p, 9, 10, 11, 12, 13, 14, 15, 16);
			FileSaveUtil.save(b, FileSaveUtil.fileHead(wf), wf);
			// The empty title selects the combine window itself.
			onShell("", s -> {
				List<Button> browse = new ArrayList<Button>();
				for (Button x : findAll(s, Button.class))
					if (x.getText().equals("Browse..."))
						browse.add(x);
				// Each Browse opens a native file dialog, answered just before its click.
				answerNativeDialog(a.getPath(), true);
				select(browse.get(0));
				answerNativeDialog(b.getPath(), true);
				select(browse.get(1));
				List<Text> texts = findAll(s, Text.class);
				// The last Text holds the output path.
				texts.get(texts.size() - 1).setText(out.getPath());
				click(s, "Open the result");
				// the whole window shows on the screen, and the Combine button whole in it
				Button combine = find(s, Button.class, "Combine");
				Rectangle w = s.getBounds(), r = combine.getBounds();
				Point want = s.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// The window must be at least 800 by 550 and at least its preferred size, and lie
				// wholly on the screen. The Combine button must be at full height inside the
				// client area.
				shown[0] = w.width >= Math.max(800, want.x) && w.height >= Math.max(550, want.y)
						&& display.getBounds().intersection(w).equals(w)
						&& r.height >= combine.computeSize(SWT.DEFAULT, SWT.DEFAULT).y
						&& r.y + r.height <= s.getClientArea().height;
				// Clicked at the button's own origin as a real mouse click, not a notified event.
				mouseClick(combine, new Rectangle(0, 0, r.width, r.height));
				// a click that misses leaves the window open: closed later, the test fails
				display.timerExec(15000, () -> {
					if (!s.isDisposed())
						s.close();
				});
			});
			p.getActionFactory().fileCombin.run();
			assertTrue(shown[0]);
			// Sixteen samples: a.bin's eight followed by b.bin's eight.
			assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 }, shown(p));
			assertEquals(out, p.getDrawingPanel().getWaveForm().getOrginalFile());
		});
	}

	/** A file shorter than a head is not taken; an output that cannot be written is told, and the window stays. */
	@Test
	public void combineSkipsAShortFileAndTellsAnOutputItCannotWrite() throws Throwable {
		// small.bin holds only seven bytes of text.
		final File a = new File(tmp.getRoot(), "a.bin"), small = text("small.bin", "no head");
		final File out = new File(tmp.getRoot(), "out.bin"), bad = new File(tmp.getRoot(), "none/out.bin");
		final List<String> said = new ArrayList<String>();
		runUltra(p -> {
			WaveForm wf = show(p, 1, 2, 3, 4, 5, 6, 7, 8);
			FileSaveUtil.save(a, FileSaveUtil.fileHead(wf), wf);
			show(p, 9, 9, 9, 9, 9, 9, 9, 9);
			onShell("", s -> {
				List<Button> browse = new ArrayList<Button>();
				for (Button x : findAll(s, Button.class))
					if (x.getText().equals("Browse..."))
						browse.add(x);
				answerNativeDialog(small.getPath(), true);
				select(browse.get(0));
				answerNativeDialog(a.getPath(), true);
				select(browse.get(1));
				List<Text> texts = findAll(s, Text.class);
				// The first Text stays empty after the short file is browsed, as the expected
				// list's first entry shows.
				said.add(texts.get(0).getText());
				texts.get(texts.size() - 1).setText(bad.getPath());
				click(s, "Open the result");
				onShell("Error", m -> {
					said.add(messageOf(m));
					m.close();
				});
				// Combining into a folder that does not exist brings the Error message; the window
				// stays open, so the output is changed and Combine clicked again.
				click(s, "Combine");
				texts.get(texts.size() - 1).setText(out.getPath());
				click(s, "Combine");
			});
			p.getActionFactory().fileCombin.run();
			// The result opened is a.bin's samples alone: the short file adds nothing, and the 9s
			// shown before are replaced.
			assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7, 8 }, shown(p));
		});
		assertEquals(Arrays.asList("", "The file cannot be written: " + bad.getPath()), said);
	}
}
