package com.brinodex.uppersoft.dso.source.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.vds.smart.VdsTestCase;

import org.junit.Test;

/**
 * The heartbeat on the running oscilloscope; with no instrument on the bus its writes and reads
 * fail, and each beat is counted.
 */
public class InterHeartBeatTest extends VdsTestCase {

	@Test
	public void heartbeatBeatsUntilCancelledWithItsRegisterRead() throws Throwable {
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 1, 0 }, InterHeartBeat.packCMD(0x01, 1, 0));
		assertArrayEquals(new byte[] { 2, 0x10, 0, 0, 2, 0x34, 0x12 }, InterHeartBeat.packCMD(0x1002, 2, 0x1234));
		runApp(new Steps() {
			public void run(MainWindow mw) throws Exception {
				InterHeartBeat hb = new InterHeartBeat();
				hb.active();
				for (int i = 0; i < 40 && hb.count == 0; i++)
					Thread.sleep(50);
				assertEquals(1, hb.count);
				hb.cancel();
				Thread.sleep(2100);
				assertEquals(1, hb.count);
			}
		});
	}
}
