/*
 * Drives the waveform editor's generator features end to end against the GeneratorInstrument held
 * in LibusbJava's static field, which answers once the usbstub.instrument property names the
 * generator. Each test starts the editor through runUltra and shows a waveform with show. It
 * registers an onShell handler before running the action that opens the dialog, then reads the
 * instrument's settings back through generator() or reflection on LibusbJava. plugIn and plugOut
 * set and clear the property around every test, so a test that calls plugOut first runs with no
 * instrument answering.
 */
package com.brinodex.uppersoft.ultrawave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.stubs.GeneratorInstrument;
import com.brinodex.uppersoft.ultrawave.action.instance.ReCallCh1Action;
import com.brinodex.uppersoft.ultrawave.action.instance.ReCallCh2Action;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.image.ImageShop;
import com.brinodex.uppersoft.ultrawave.manipulate.scpi.CButton;
import com.brinodex.uppersoft.ultrawave.manipulate.scpi.ManipulateAction;
import com.brinodex.uppersoft.ultrawave.manipulate.scpi.ManipulateFrame;
import com.brinodex.uppersoft.ultrawave.model.AbsMachine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ch.ntb.usb.LibusbJava;

/** Against the generator stand-in of stubs/ on the USB stand-in. */
public class GeneratorTest extends UltraTestCase {

	@Before
	public void plugIn() {
		// Set before runUltra starts the editor, so the device opened through LibusbJava is the
		// generator.
		System.setProperty("usbstub.instrument", "generator");
	}

	@After
	public void plugOut() {
		// System properties are JVM-wide, so clearing the property keeps it from reaching later
		// tests.
		System.clearProperty("usbstub.instrument");
	}

	/**
	 * Reads LibusbJava's private static field instrument by reflection, so tests can inspect what
	 * commands left on it; the cast assumes the generator property was set.
	 */
	protected static GeneratorInstrument generator() throws Exception {
		java.lang.reflect.Field f = LibusbJava.class.getDeclaredField("instrument");
		f.setAccessible(true);
		return (GeneratorInstrument) f.get(null);
	}

	/**
	 * Compares each tool item's image with the Image that ImageShop returns for the name, by
	 * identity; returns null when no item carries that image.
	 */
	private static ToolItem portsTool(Platform p, String image) {
		ImageShop is = p.getImageShop();
		for (ToolItem ti : find(p.getShell(), ToolBar.class, null).getItems())
			if (ti.getImage() == is.getImage(image))
				return ti;
		return null;
	}

	@Test
	public void portsListsTheGeneratorAndTheIconLosesItsStar() throws Throwable {
		// Filled inside the Ports dialog handler and checked only after runUltra returns.
		final List<String> listed = new ArrayList<String>();
		runUltra(p -> {
			// Taken before a port is chosen, while the icon still has its star.
			ToolItem ti = portsTool(p, "ports_star.gif");
			// Registered before ports.run opens the dialog; the handler picks the first listed
			// port and confirms.
			onShell("Ports", s -> {
				org.eclipse.swt.widgets.List l = find(s, org.eclipse.swt.widgets.List.class, null);
				listed.addAll(Arrays.asList(l.getItems()));
				l.select(0);
				click(s, "OK");
			});
			p.getActionFactory().ports.run();
			// The serial number arrives later than run returns, so waitFor polls until it is
			// non-empty.
			waitFor(() -> p.getConfiguration().serialNumber.length() > 0);
			assertEquals("GEN0001", p.getConfiguration().serialNumber);
			assertTrue(p.getConfiguration().haveClickCOMM);
			// The same ToolItem now shows ports.gif, so the image is changed in place and no
			// second item is added.
			assertSame(ti, portsTool(p, "ports.gif"));
		});
		assertEquals(Arrays.asList("GEN0001"), listed);
	}

	@Test
	public void downloadUploadAndRecall() throws Throwable {
		final List<String> said = new ArrayList<String>();
		// more than one read of Upload's 1024-byte buffer
		final int[] samples = new int[1000];
		for (int i = 0; i < samples.length; i++)
			samples[i] = i % 5 * 5000;
		runUltra(p -> {
			show(p, samples);
			// The empty title matches the message box that download opens; its text is kept for
			// the final check.
			onShell("", s -> {
				said.add(messageOf(s));
				s.close();
			});
			p.getActionFactory().download.run();
			// Replaces the shown waveform, so the upload result cannot come from the editor's own
			// copy.
			show(p, 1, 1, 1, 1, 1, 1, 1, 1);
			p.getActionFactory().upload.run();
			WaveForm wf = p.getDrawingPanel().getWaveForm();
			int[] expected = new int[samples.length];
			for (int i = 0; i < samples.length; i++)
				// Download scales to 14 bits around 8192, Upload divides by 0.8242
				expected[i] = (int) ((int) ((samples[i] - 10000) * 0.8192 + 8192) / 0.8242);
			// Only the first getNum entries are compared, since the collection array can be
			// longer.
			assertArrayEquals(expected, Arrays.copyOf(wf.getIntADCollection(), wf.getNum()));
			p.getActionFactory().reCallCh1.run();
			p.getActionFactory().reCallCh2.run();
			// Each recall must leave its channel's function set to EMEM on the instrument.
			assertEquals("EMEM", generator().get("SOURce1:FUNCtion"));
			assertEquals("EMEM", generator().get("SOURce2:FUNCtion"));
		});
		assertEquals("The waveform has been sent to the generator.", said.get(0));
	}

	/** A flat waveform, or one whose samples differ by one, is sent at the middle of the range. */
	@Test
	public void flatWaveformDownloadsAtTheMiddle() throws Throwable {
		runUltra(p -> {
			// Max minus min is 1 here, so every sample goes out at 8192, and upload gives 8192 /
			// 0.8242 truncated to 9939.
			show(p, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5001);
			onShell("", s -> s.close());
			p.getActionFactory().download.run();
			p.getActionFactory().upload.run();
			int[] mid = new int[8];
			Arrays.fill(mid, (int) (8192 / 0.8242));
			WaveForm wf = p.getDrawingPanel().getWaveForm();
			assertArrayEquals(mid, Arrays.copyOf(wf.getIntADCollection(), wf.getNum()));
		});
	}

	/** The download of each Recall action tells its success as information. */
	@Test
	public void recallDownloadTellsSuccessAsInformation() throws Throwable {
		// Gets one entry per Label that has an image in each message box: true when that image is
		// SWT's system information icon.
		final List<Boolean> info = new ArrayList<Boolean>();
		runUltra(p -> {
			show(p, 0, 20000, 0, 20000, 0, 20000, 0, 20000);
			for (int ch = 1; ch <= 2; ch++) {
				// Registered before each doDownload, so the box of each channel is inspected in
				// turn.
				onShell("", s -> {
					for (Label l : findAll(s, Label.class))
						if (l.getImage() != null)
							info.add(l.getImage() == display.getSystemImage(SWT.ICON_INFORMATION));
					s.close();
				});
				// Casts to the concrete actions to call doDownload directly instead of run.
				if (ch == 1)
					((ReCallCh1Action) p.getActionFactory().reCallCh1).doDownload();
				else
					((ReCallCh2Action) p.getActionFactory().reCallCh2).doDownload();
			}
		});
		assertEquals(Arrays.asList(true, true), info);
	}

	/** In the older control window, a modulation chosen after a function is the only choice shown. */
	@Test
	public void olderControlWindowShowsOneChoice() throws Throwable {
		runUltra(p -> {
			// as the action would open it, with its loop control
			ManipulateAction ma = (ManipulateAction) p.getActionFactory().manipulate;
			// setField fills the action's private lc with the factory's loop control before the
			// frame is built.
			setField(ma, "lc", p.getActionFactory().loopControl);
			ManipulateFrame mf = new ManipulateFrame(p.getShell(), ma, new AbsMachine());
			// The buttons are private fields of the frame, read by reflection.
			CButton sine = (CButton) field(mf, "btnSine"), am = (CButton) field(mf, "btnAm");
			for (CButton b : new CButton[] { sine, am }) {
				// the generator does not answer a setting
				onShell("", s -> s.close());
				b.setSelection(true);
				// setSelection sends no SWT event, so select delivers the Selection event that
				// applies the choice.
				select(b);
			}
			// After AM is chosen, sine is no longer selected: only the last choice stays shown.
			assertEquals(Arrays.asList(false, true), Arrays.asList(sine.getSelection(), am.getSelection()));
		});
	}

	/**
	 * Reads LibusbJava's static openHandle by reflection and unboxes it; the test expects 0 once
	 * the control window has released the device.
	 */
	private static long openHandle() throws Exception {
		java.lang.reflect.Field f = LibusbJava.class.getDeclaredField("openHandle");
		f.setAccessible(true);
		return (Long) f.get(null);
	}

	@Test
	public void generatorControlAppliesAndQueriesAndReleasesTheLoop() throws Throwable {
		// Set by the handler as its last step, so waitFor can tell that the dialog was handled.
		final boolean[] closed = { false };
		final List<Object> shown = new ArrayList<Object>();
		runUltra(p -> {
			onShell("Generator control", s -> {
				List<Combo> combos = findAll(s, Combo.class);
				List<Spinner> sp = findAll(s, Spinner.class);
				find(s, Button.class, "Output").setSelection(true);
				// Combo 2 holds the shape and combo 1 the modulation; as the expected lists show,
				// index 2 of each is Ramp and FM.
				combos.get(2).select(2);
				// The spinners map to the stored settings: 2500 to frequency 2500, 90 degrees to
				// phase pi/2 radians, 2500 to 2.500 volts and 500 to an offset of 0.500.
				sp.get(0).setSelection(2500);
				sp.get(1).setSelection(90);
				sp.get(2).setSelection(2500);
				sp.get(3).setSelection(500);
				combos.get(1).select(2);
				click(s, "Apply");
				// Every control is moved away from the applied value, so Query alone must bring
				// the values back.
				find(s, Button.class, "Output").setSelection(false);
				combos.get(2).select(0);
				combos.get(1).select(0);
				for (Spinner x : sp)
					x.setSelection(1);
				click(s, "Query");
				shown.add(find(s, Button.class, "Output").getSelection());
				shown.add(combos.get(2).getText());
				shown.add(combos.get(1).getText());
				for (Spinner x : sp)
					shown.add(x.getSelection());
				s.close();
				closed[0] = true;
			});
			p.getActionFactory().manipulate.run();
			// waitFor returns whether the condition came true, so a dialog that never opened fails
			// here.
			assertTrue(waitFor(() -> closed[0]));
			GeneratorInstrument g = generator();
			assertEquals("1", g.get("OUTPut1"));
			assertEquals("RAMP", g.get("SOURce1:FUNCtion:SHAPe"));
			assertEquals("2500", g.get("SOURce1:FREQuency"));
			assertEquals(Math.PI / 2, Double.parseDouble(g.get("SOURce1:PHASe")), 1e-9);
			assertEquals("2.500", g.get("SOURce1:VOLTage"));
			assertEquals("0.500", g.get("SOURce1:VOLTage:OFFSet"));
			assertEquals("1", g.get("SOURce1:FM:STATe"));
			// The control window has closed its device: openHandle is back to 0.
			assertEquals(0, openHandle());
		});
		assertEquals(Arrays.asList(true, "Ramp", "FM", 2500, 90, 2500, 500), shown);
	}

	/** A reply that is no number fails its job only: the next job, the mode query, still runs. */
	@Test
	public void aJobThatFailsLeavesTheLoopRunning() throws Throwable {
		final List<Object> shown = new ArrayList<Object>();
		runUltra(p -> {
			// Two commands in one write, joined by ';': a voltage whose value is no number, and PM
			// state on.
			byte[] set = "SOURce1:VOLTage xyz;SOURce1:PM:STATe ON".getBytes();
			// any job puts the generator on the bus
			p.getActionFactory().reCallCh1.run();
			// Written straight to the instrument, bypassing the editor, so the voltage query will
			// get a reply that is no number.
			generator().write(0x03, set, set.length);
			onShell("Generator control", s -> {
				// Combo 1 shows the modulation; reading PM proves the mode query ran after the
				// voltage job failed.
				shown.add(findAll(s, Combo.class).get(1).getText());
				s.close();
			});
			p.getActionFactory().manipulate.run();
			waitFor(() -> !shown.isEmpty());
		});
		assertEquals("PM", shown.get(0));
	}

	@Test
	public void commandLineSetsAndQueries() throws Throwable {
		// A one-element array lets the lambda hand the console text out of the event loop.
		final String[] console = new String[1];
		runUltra(p -> {
			onShell("Command line", s -> {
				// Text 1 is the input and text 0 the console, which echoes each command after "> "
				// and prints query replies.
				Text input = findAll(s, Text.class).get(1);
				input.setText("SOURce2:FREQuency 12345");
				click(s, "Send");
				input.setText("SOURce2:FREQuency?");
				click(s, "Send");
				console[0] = findAll(s, Text.class).get(0).getText();
				s.close();
			});
			p.getActionFactory().commandline.run();
			waitFor(() -> console[0] != null);
		});
		assertEquals("> SOURce2:FREQuency 12345\n> SOURce2:FREQuency?\n12345\n", console[0]);
	}

	@Test
	public void getDataWritesTheGeneratorsWaveformAndOpensIt() throws Throwable {
		final File f = new File(tmp.getRoot(), "got.bin");
		runUltra(p -> {
			// Alternating 0 and 20000 download as 0 and 16384.
			show(p, 0, 20000, 0, 20000, 0, 20000, 0, 20000);
			onShell("", s -> s.close());
			p.getActionFactory().download.run();
			// Replaces the shown waveform, so the waveform opened afterwards must come from the
			// written file.
			show(p, 1, 1, 1, 1, 1, 1, 1, 1);
			onShell("Get data", s -> {
				findAll(s, Text.class).get(0).setText(f.getPath());
				click(s, "Open the result");
				click(s, "Get data");
			});
			p.getActionFactory().getData.run();
			WaveForm wf = p.getDrawingPanel().getWaveForm();
			assertEquals(f, wf.getOrginalFile());
			// 16384 / 0.8242 truncates to 19878, the top of the range after upload scaling.
			int hi = (int) (16384 / 0.8242);
			assertArrayEquals(new int[] { 0, hi, 0, hi, 0, hi, 0, hi }, Arrays.copyOf(wf.getIntADCollection(), wf.getNum()));
		});
	}

	@Test
	public void withoutInstrumentUploadKeepsTheWaveformAndControlTellsNoReply() throws Throwable {
		// Clears the property before runUltra, so no generator answers.
		plugOut();
		final List<String> said = new ArrayList<String>();
		runUltra(p -> {
			WaveForm wf = show(p, 1, 2, 3, 4, 5, 6, 7, 8);
			p.getActionFactory().upload.run();
			// Upload with nothing answering leaves the very same WaveForm object in the panel.
			assertSame(wf, p.getDrawingPanel().getWaveForm());
			onShell("", s -> {
				said.add(messageOf(s));
				s.close();
			});
			p.getActionFactory().manipulate.run();
			waitFor(() -> !said.isEmpty());
		});
		assertEquals("The generator does not answer.", said.get(0));
	}
}
