package com.brinodex.uppersoft.logic.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.common.communication.ArrowButtonMenu;
import com.brinodex.uppersoft.logic.LogicTestCase;
import com.brinodex.uppersoft.logic.frame.StatusLine;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;
import org.junit.After;
import org.junit.Test;

/** Acquisition through the stand-in analyser of stubs/. */
public class UploadDialogTest extends LogicTestCase {

	@After
	public void unplug() {
		for (String k : new String[] { "usbstub.instrument", "usbstub.input", "usbstub.speed" })
			System.clearProperty(k);
	}

	private static void plugIn(File input) {
		System.setProperty("usbstub.instrument", "logic");
		System.setProperty("usbstub.input", input.getPath());
	}

	/**
	 * The Start button's first Selection listener is an inner class of the dialog, and its
	 * synthetic this$0 field holds the UploadDialog.
	 */
	private static UploadDialog dialogOf(Shell s) throws Exception {
		Button start = find(s, Button.class, "Start");
		return (UploadDialog) field(((TypedListener) start.getListeners(SWT.Selection)[0]).getEventListener(), "this$0");
	}

	/** Opens Get data and runs the steps once the port list is filled. */
	private void getData(final DialogSteps steps) throws Exception {
		// The watcher is armed before getData.run(), which opens the dialog; the steps run from
		// the watcher while the dialog is open.
		onShell("Get data", s -> {
			try {
				UploadDialog d = dialogOf(s);
				// The port list fills later. The wait ends either when a port appears or when the
				// message label reports no instrument, so the no-instrument case does not use up
				// the fifteen seconds.
				waitFor(() -> ((Combo) fieldOrNull(d, "portCombo")).getItemCount() > 0
						|| ((CLabel) fieldOrNull(d, "messageLabel")).getText().startsWith("No instrument"));
				steps.run(s, d);
			} catch (Exception e) {
				// The watcher is a Consumer, which cannot throw checked exceptions, so they are
				// wrapped.
				throw new RuntimeException(e);
			}
		});
		com.brinodex.uppersoft.logic.global.Platform.getPlatform().getActionFactory().getData.run();
	}

	interface DialogSteps {
		void run(Shell s, UploadDialog d) throws Exception;
	}

	/**
	 * Lets the conditions polled by waitFor, which cannot throw checked exceptions, read dialog
	 * fields; a failed lookup gives null.
	 */
	private static Object fieldOrNull(Object o, String name) {
		try {
			return field(o, name);
		} catch (Exception e) {
			return null;
		}
	}

	private static String info(UploadDialog d) throws Exception {
		return ((Label) field(d, "infoLabel")).getText();
	}

	@Test
	public void statusLineFollowsThePlugAndKeepsNotifySetting() throws Throwable {
		runApp(p -> {
			StatusLine sl = p.getMainFrame().getStatusLine();
			Label status = (Label) field(sl, "usbStatusLabel");
			// With nothing plugged, the USB label is red. Setting the properties turns it dark
			// green, which the status line notices while the program runs.
			assertTrue(waitFor(() -> status.getForeground().equals(display.getSystemColor(SWT.COLOR_RED))));
			plugIn(capture("a.bin", i -> i));
			assertTrue(waitFor(() -> status.getForeground().equals(display.getSystemColor(SWT.COLOR_DARK_GREEN))));
			ArrowButtonMenu menu = (ArrowButtonMenu) field(sl, "arrowBtnMenu");
			MenuItem notify = menu.getMenu().getItem(0);
			assertEquals("Notify on USB change", notify.getText());
			// As with the radio items, the selection is set before the Selection event that stores
			// the setting.
			notify.setSelection(true);
			select(notify);
		});
		// A second start reads the setting back, so it was kept across the restart.
		runApp(p -> assertTrue(p.getMainFrame().getStatusLine().shouldPopupCheck()));
	}

	@Test
	public void receivesTheCaptureAndOpensIt() throws Throwable {
		final File input = capture("in.bin", i -> i * 7);
		final File out = new File(tmp.getRoot(), "out");
		plugIn(input);
		runApp(p -> getData((s, d) -> {
			assertEquals("1. (SN: LA0001)", ((Combo) field(d, "portCombo")).getItem(0));
			((Text) field(d, "pathTxt")).setText(out.getPath());
			((Button) field(d, "btnCheck")).setSelection(true);
			click(s, "Start");
			// The dialog is closed once the transfer ends, and the capture then open is the file
			// at the typed path plus ".bin".
			assertTrue(waitFor(() -> s.isDisposed()));
			assertEquals(new File(out.getPath() + ".bin").getCanonicalFile(),
					p.getSinglePane().getDataModel().getLogicData().getOriginalFile());
		}));
		// The saved file must equal the input byte for byte.
		assertArrayEquals(Files.readAllBytes(input.toPath()), Files.readAllBytes(new File(out.getPath() + ".bin").toPath()));
	}

	@Test
	public void showsAReceivedScreenImage() throws Throwable {
		final File bmp = new File(tmp.getRoot(), "screen.bmp");
		ImageLoader l = new ImageLoader();
		l.data = new ImageData[] { new ImageData(40, 30, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		l.save(bmp.getPath(), SWT.IMAGE_BMP);
		final File out = new File(tmp.getRoot(), "shot");
		plugIn(bmp);
		runApp(p -> getData((s, d) -> {
			((Text) field(d, "pathTxt")).setText(out.getPath());
			click(s, "Start");
			// The image is shown in a shell titled with the saved file's name, shot.bmp.
			assertTrue(waitFor(() -> {
				for (Shell c : s.getShells())
					if (c.getText().equals("shot.bmp"))
						return true;
				return false;
			}));
			assertArrayEquals(Files.readAllBytes(bmp.toPath()), Files.readAllBytes(new File(out.getPath() + ".bmp").toPath()));
			// the type of this answer, not of the last one, decides
			assertTrue(waitFor(() -> ((Button) fieldOrNull(d, "startButton")).getEnabled()));
			((Combo) field(d, "combo")).select(1);
			click(s, "Start");
			assertTrue(waitFor(() -> ((Button) fieldOrNull(d, "startButton")).getEnabled()));
			assertEquals("The instrument has no such stored data.", info(d));
			s.close();
		}));
	}

	@Test
	public void keepsTheDataWhenTheNameFailsAndCleansUpAfterClose() throws Throwable {
		final File input = capture("in.bin", i -> i * 3), big = new File(tmp.getRoot(), "big.bin");
		// 1024 header bytes plus 2 × 256K sample bytes, 525312 in all, so the transfer takes long
		// enough to be interrupted.
		Files.write(big.toPath(), new byte[1024 + 2 * 256 * 1024]);
		final File dir = tmp.newFolder("long"), exit = tmp.newFolder("exit");
		plugIn(input);
		runApp(p -> getData((s, d) -> {
			// a name that fits the folder, but not with ".bin" added
			((Text) field(d, "pathTxt")).setText(new File(dir, new String(new char[252]).replace('\0', 'a')).getPath());
			click(s, "Start");
			assertTrue(waitFor(() -> ((Button) fieldOrNull(d, "startButton")).getEnabled()));
			String msg = ((CLabel) field(d, "messageLabel")).getText();
			// When the typed name cannot be written, the data is saved under another name in the
			// same folder, which the message gives. That file must hold the input.
			assertTrue(msg, msg.startsWith("The file cannot be written there. Saved as "));
			assertArrayEquals(Files.readAllBytes(input.toPath()),
					Files.readAllBytes(new File(msg.substring(msg.indexOf(dir.getPath()))).toPath()));

			// Close while the transfer runs: the transfer ends and removes its temporary file
			System.setProperty("usbstub.input", big.getPath());
			// usbstub.speed is set so that the transfer is still running when Close is clicked.
			System.setProperty("usbstub.speed", "100");
			((Text) field(d, "pathTxt")).setText(new File(exit, "out").getPath());
			click(s, "Start");
			// The transfer thread is taken before Close, so the test can wait for it to end after
			// the dialog is gone.
			Thread t = (Thread) field(d, "usbRunnable");
			assertTrue(waitFor(() -> ((ProgressBar) fieldOrNull(d, "progressBar")).getSelection() > 0));
			click(s, "Close");
			assertTrue(waitFor(() -> !t.isAlive()));
			// Nothing, not even a temporary file, is left in the target folder.
			assertEquals(0, exit.list().length);
		}));
	}

	@Test
	public void cancelAbsentStoredDataAndNoInstrument() throws Throwable {
		final File big = new File(tmp.getRoot(), "big.bin");
		// Same size as above, so the transfer runs long enough to be cancelled.
		Files.write(big.toPath(), new byte[1024 + 2 * 256 * 1024]);
		final File out = new File(tmp.getRoot(), "out");
		plugIn(big);
		System.setProperty("usbstub.speed", "100");
		runApp(p -> {
			getData((s, d) -> {
				((Text) field(d, "pathTxt")).setText(out.getPath());
				click(s, "Start");
				ProgressBar bar = (ProgressBar) field(d, "progressBar");
				assertTrue(waitFor(() -> bar.getSelection() > 0));
				// Cancel during the transfer stops it, enables Start again and leaves no ".bin" at
				// the target path.
				click(s, "Cancel");
				assertTrue(waitFor(() -> ((Button) fieldOrNull(d, "startButton")).getEnabled()));
				assertEquals("Cancelled.", info(d));
				assertFalse(new File(out.getPath() + ".bin").exists());

				((Combo) field(d, "combo")).select(1);
				click(s, "Start");
				assertTrue(waitFor(() -> ((Button) fieldOrNull(d, "startButton")).getEnabled()));
				assertEquals("The instrument has no such stored data.", info(d));
				s.close();
			});
			System.clearProperty("usbstub.instrument");
			getData((s, d) -> {
				assertEquals("No instrument is connected.", ((CLabel) field(d, "messageLabel")).getText());
				s.close();
			});
		});
	}
}
