/*
 * Tests the tree list of buses and channels on a capture whose samples hold i & 0xF: adding,
 * renaming and removing buses and channels through property dialogs, dragging a row's border to
 * resize it, exporting a bus to CSV and XLS with an error for a path that is a folder, and that
 * row names stand out from the background. Dialogs are answered by handlers registered with
 * onShell before the menu entry that opens them.
 */
package com.brinodex.uppersoft.logic.treelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.logic.LogicTestCase;
import com.brinodex.uppersoft.logic.model.BusView;
import com.brinodex.uppersoft.logic.model.ChannelView;
import com.brinodex.uppersoft.logic.model.ViewModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class TreeListTest extends LogicTestCase {

	@Test
	public void busesChannelsRowsAndOtherSave() throws Throwable {
		final File f = capture("a.bin", i -> i & 0xF);
		final File csv = new File(tmp.getRoot(), "bus.csv"), xls = new File(tmp.getRoot(), "bus.xls");
		// folders can't be written as files: the export tells of it
		final File[] unwritable = { tmp.newFolder("dir.csv"), tmp.newFolder("dir.xls") };
		final List<String> errors = new ArrayList<String>();
		runApp(p -> {
			p.getActionFactory().doOpenFile(f.getPath());
			flush();
			TreeList tl = p.getSinglePane().getTreelist();
			ViewModel vm = p.getSinglePane().getDataModel().getViewModel();
			List<BusView> buses = vm.getBusViewList();
			BusView first = buses.get(0);
			assertTrue("names readable: " + nameContrast(tl), nameContrast(tl) > 100);

			vm.setSelectedIView(first);
			onShell("Properties", s -> {
				findAll(s, Text.class).get(0).setText("NEW");
				for (Button b : findAll(s, Button.class))
					b.setSelection((b.getStyle() & SWT.CHECK) != 0);
				click(s, "OK");
			});
			// The bus is added before the selected one, so it becomes index 0 and the first bus
			// moves to index 1.
			select((MenuItem) field(tl, "addBeforeMenuItem"));
			assertEquals(2, buses.size());
			assertEquals("NEW", buses.get(0).getName());
			assertEquals(16, buses.get(0).getChannelViewList().size());

			vm.setSelectedIView(first);
			onShell("Properties", s -> {
				findAll(s, Text.class).get(0).setText("LOW");
				click(s, "OK");
			});
			select((MenuItem) field(tl, "bvPropertyMenuItem"));
			assertEquals("LOW", first.getName());

			vm.setSelectedIView(first.getChannelViewList().get(3));
			select((MenuItem) field(tl, "cvRemoveMenuItem"));
			assertEquals(3, first.getChannelViewList().size());

			// the lower border of the first row is dragged 20 px down
			int border = vm.getIndentY() + buses.get(0).getHeight();
			mouse(tl, SWT.MouseMove, border, false);
			mouse(tl, SWT.MouseDown, border, true);
			mouse(tl, SWT.MouseMove, border + 20, true);
			mouse(tl, SWT.MouseUp, border + 20, true);
			assertEquals(50, buses.get(0).getHeight());

			// Folders get an Error handler first, whose message is collected; the other two paths
			// are written.
			for (File out : new File[] { csv, xls, unwritable[0], unwritable[1] }) {
				if (out.isDirectory())
					onShell("Error", s -> {
						errors.add(messageOf(s));
						s.close();
					});
				vm.setSelectedIView(first);
				onShell("Other save", s -> {
					try {
						// what the file dialog behind "Save..." hands on
						Button ok = find(s, Button.class, "OK");
						// The OK button's first selection listener wraps an anonymous adapter
						// whose this$0 field refers to the enclosing dialog, whose path is then
						// set as a file dialog would set it.
						Object adapter = ((TypedListener) ok.getListeners(SWT.Selection)[0]).getEventListener();
						DataOtherSaveDialog d = (DataOtherSaveDialog) field(adapter, "this$0");
						d.fileSavePath = out.getPath();
						((Text) field(d, "text")).setText(out.getPath());
						click(s, "OK");
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				});
				select((MenuItem) field(tl, "dataSaveMenuItem"));
			}
			List<String> lines = Files.readAllLines(csv.toPath());
			// One header line plus 16384 sample rows.
			assertEquals(16385, lines.size());
			assertEquals("CH0,CH1,CH2,LOW", lines.get(0));
			// Entry 6 is sample 5, binary 0101: CH0 1, CH1 0, CH2 1, and the LOW bus, left with
			// CH0 to CH2 once channel 3 is removed, reads 1 + 4 = 5.
			assertEquals("1,0,1,5", lines.get(6));
			Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
			assertEquals("LOW", sheet.getCell(3, 0).getContents());
			assertEquals("5", sheet.getCell(3, 6).getContents());
			assertEquals(2, errors.size());
			assertTrue(errors.get(1), errors.get(1).contains("dir.xls"));

			// D15 unchecked: D14 becomes the one last channel
			List<ChannelView> cl = buses.get(0).getChannelViewList();
			vm.setSelectedIView(buses.get(0));
			onShell("Properties", s -> {
				findAll(s, Button.class).get(15).setSelection(false);
				click(s, "OK");
			});
			select((MenuItem) field(tl, "bvPropertyMenuItem"));
			assertEquals(15, cl.size());
			for (ChannelView cv : cl)
				assertEquals(cv == cl.get(14), cv.isLast());

			vm.setSelectedIView(buses.get(0));
			select((MenuItem) field(tl, "bvRemoveMenuItem"));
			assertEquals(1, buses.size());
		});
	}

	/** The greatest difference in grey level between the names of the rows and the background. */
	private int nameContrast(TreeList tl) {
		// Paints the list onto an image filled with its background, so pixels left unpainted match
		// the background.
		Image img = new Image(display, tl.getSize().x, tl.getSize().y);
		Event e = new Event();
		e.gc = new GC(img);
		e.gc.setBackground(tl.getBackground());
		e.gc.fillRectangle(img.getBounds());
		tl.notifyListeners(SWT.Paint, e);
		e.gc.dispose();
		ImageData d = img.getImageData();
		img.dispose();
		RGB bg = tl.getBackground().getRGB();
		int max = 0;
		// the names begin right of the icons; the rows' white and black border lines are left out
		for (int x = 50; x < d.width; x++)
			for (int y = 0; y < d.height; y++) {
				RGB c = d.palette.getRGB(d.getPixel(x, y));
				int grey = (c.red + c.green + c.blue) / 3;
				// Pure black and white pixels are skipped; every other pixel is compared with the
				// background's mean grey.
				if (grey != 0 && grey != 255)
					max = Math.max(max, Math.abs(grey - (bg.red + bg.green + bg.blue) / 3));
			}
		return max;
	}

	/**
	 * Sends a left-button event straight to the tree list at x 100 and the given y.
	 */
	private void mouse(TreeList tl, int type, int y, boolean down) {
		Event e = new Event();
		e.x = 100;
		e.y = y;
		e.button = 1;
		tl.notifyListeners(type, e);
	}
}
