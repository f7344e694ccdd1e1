package com.brinodex.uppersoft.dso.source.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.vds.smart.VdsTestCase;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

/**
 * The heartbeat on the oscilloscope connected to the stand-in, its acquisition stopped: each beat
 * reads register 0x01, whose answer (the address and the stand-in's count of its reads) comes back
 * through the source manager.
 */
public class InterHeartBeatTest extends VdsTestCase {

	@After
	public void unplug() {
		System.clearProperty("usbstub.instrument");
	}

	@Test
	public void heartbeatBeatsUntilCancelledWithItsRegisterRead() throws Throwable {
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 1, 0 }, InterHeartBeat.packCMD(0x01, 1, 0));
		assertArrayEquals(new byte[] { 2, 0x10, 0, 0, 2, 0x34, 0x12 }, InterHeartBeat.packCMD(0x1002, 2, 0x1234));
		System.setProperty("usbstub.instrument", "vds");
		runApp("Ready", new Steps() {
			public void run(MainWindow mw) throws Exception {
				mw.getTitlePane().askSwitchRS();
				pump(300);
				InterHeartBeat hb = new InterHeartBeat();
				Field f = InterHeartBeat.class.getDeclaredField("RESPONSE_BUF");
				f.setAccessible(true);
				hb.active();
				for (int i = 0; i < 40 && hb.count == 0; i++)
					Thread.sleep(50);
				assertEquals(1, hb.count);
				assertArrayEquals(new byte[] { 1, 0, 0, 0, 1 }, (byte[]) f.get(hb));
				for (int i = 0; i < 100 && hb.count < 2; i++)
					Thread.sleep(50);
				assertEquals(2, hb.count);
				assertArrayEquals(new byte[] { 1, 0, 0, 0, 2 }, (byte[]) f.get(hb));
				hb.cancel();
				Thread.sleep(2100);
				assertEquals(2, hb.count);
			}
		});
	}
}
