package com.brinodex.uppersoft.ultrawave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brinodex.uppersoft.stubs.GeneratorInstrument;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.image.ImageShop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
		System.setProperty("usbstub.instrument", "generator");
	}

	@After
	public void plugOut() {
		System.clearProperty("usbstub.instrument");
	}

	protected static GeneratorInstrument generator() throws Exception {
		java.lang.reflect.Field f = LibusbJava.class.getDeclaredField("instrument");
		f.setAccessible(true);
		return (GeneratorInstrument) f.get(null);
	}

	private static ToolItem portsTool(Platform p, String image) {
		ImageShop is = p.getImageShop();
		for (ToolItem ti : find(p.getShell(), ToolBar.class, null).getItems())
			if (ti.getImage() == is.getImage(image))
				return ti;
		return null;
	}

	@Test
	public void portsListsTheGeneratorAndTheIconLosesItsStar() throws Throwable {
		final List<String> listed = new ArrayList<String>();
		runUltra(p -> {
			ToolItem ti = portsTool(p, "ports_star.gif");
			onShell("Ports", s -> {
				org.eclipse.swt.widgets.List l = find(s, org.eclipse.swt.widgets.List.class, null);
				listed.addAll(Arrays.asList(l.getItems()));
				l.select(0);
				click(s, "OK");
			});
			p.getActionFactory().ports.run();
			waitFor(() -> p.getConfiguration().serialNumber.length() > 0);
			assertEquals("GEN0001", p.getConfiguration().serialNumber);
			assertTrue(p.getConfiguration().haveClickCOMM);
			assertSame(ti, portsTool(p, "ports.gif"));
		});
		assertEquals(Arrays.asList("GEN0001"), listed);
	}

	@Test
	public void downloadUploadAndRecall() throws Throwable {
		final List<String> said = new ArrayList<String>();
		final int[] samples = { 0, 5000, 10000, 15000, 20000, 15000, 10000, 5000 };
		runUltra(p -> {
			show(p, samples);
			onShell("", s -> {
				said.add(messageOf(s));
				s.close();
			});
			p.getActionFactory().download.run();
			show(p, 1, 1, 1, 1, 1, 1, 1, 1);
			p.getActionFactory().upload.run();
			WaveForm wf = p.getDrawingPanel().getWaveForm();
			int[] expected = new int[samples.length];
			for (int i = 0; i < samples.length; i++)
				// Download scales to 14 bits around 8192, Upload divides by 0.8242
				expected[i] = (int) ((int) ((samples[i] - 10000) * 0.8192 + 8192) / 0.8242);
			assertArrayEquals(expected, Arrays.copyOf(wf.getIntADCollection(), wf.getNum()));
			p.getActionFactory().reCallCh1.run();
			p.getActionFactory().reCallCh2.run();
			assertEquals("EMEM", generator().get("SOURce1:FUNCtion"));
			assertEquals("EMEM", generator().get("SOURce2:FUNCtion"));
		});
		assertEquals("The waveform has been sent to the generator.", said.get(0));
	}
}
