/*
 * Round-trips trigger settings through the wire format. The smart submit handler writes MTR
 * records for a trigger control into a byte stream. The autoset handler then reads those records
 * back into a fresh control, whose settings must match. Alternate mode is covered with a pulse and
 * a slope trigger, and single mode with a video trigger on channel 1.
 */
package com.brinodex.uppersoft.dso.source.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.brinodex.uppersoft.dso.model.trigger.PulseTrigger;
import com.brinodex.uppersoft.dso.model.trigger.SlopeTrigger;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.model.trigger.VideoTrigger;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TrgAutoSetHandlerTest {
	/**
	 * A two-channel trigger control whose selfSubmit does nothing, so changing its settings in the
	 * test sends no commands.
	 */
	static class Trigger extends TriggerControl {
		Trigger() {
			super(2, null);
		}

		public void selfSubmit() {
		}
	}

	/** The MTR records that the submit handler sends for tc. */
	static byte[] sent(TriggerControl tc) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The communicate manager only collects what is written; acceptResponse returns 0, so no
		// reply is ever read.
		JobQueueDispatcher jqd = new JobQueueDispatcher(new ICommunicateManager() {
			public int write(byte[] arr, int n) {
				out.write(arr, 0, n);
				return n;
			}

			public int acceptResponse(byte[] arr, int n) {
				return 0;
			}
		});
		// The order matters. prepare, the handler's submit and applyThen only queue the records on
		// the submitor. They reach out only when the dispatcher deals its queue.
		Submitor sb = new Submitor(jqd, null);
		sb.prepare();
		new SmartTrgSubmitHandler().selfSubmit_Smart(sb, tc);
		sb.applyThen(null);
		jqd.dealQueue();
		return out.toByteArray();
	}

	/** Reads the records back as the autoset reply is read; every byte is taken. */
	static Trigger readBack(byte[] b) {
		Trigger tc = new Trigger();
		int p = 0;
		// Each record starts with the three bytes "MTR". applyTrigger returns the offset after the
		// record it parsed, so if every record is fully consumed the loop ends exactly at the end
		// of the bytes.
		while (p < b.length) {
			assertEquals("MTR", new String(b, p, 3));
			p = new TrgAutoSetHandler().applyTrigger(b, p + 3, tc);
		}
		assertEquals(b.length, p);
		return tc;
	}

	@Test
	public void triggerSettingsAsSentAreReadBackAlike() {
		Trigger from = new Trigger();
		from.setChannelMode(1);
		PulseTrigger pt = (PulseTrigger) from.getAlternateTriggerSet(0).getTriggerSet('p');
		pt.coupling = 2;
		pt.condition = 5;
		// The second argument picks the unit: (7, 1) reads back as "7us", and (250, 2) and (3, 3)
		// below as "250ms" and "3s".
		pt.trgcondition.setValue(7, 1);
		pt.c_setVoltsenseWithoutSync(-12);
		pt.setSweep(2);
		from.getAlternateTriggerSet(0).setTrigger(pt);
		SlopeTrigger st = (SlopeTrigger) from.getAlternateTriggerSet(1).getTriggerSet('s');
		st.condition = 4;
		st.trgcondition.setValue(250, 2);
		st.c_setUppestWithoutSync(60);
		st.c_setLowestWithoutSync(-40);
		st.etvho.setValue(3, 3);
		from.getAlternateTriggerSet(1).setTrigger(st);

		Trigger to = readBack(sent(from));
		assertEquals(1, to.getChannelMode());
		PulseTrigger p = (PulseTrigger) to.getAlternateTriggerSet(0).getTrigger();
		assertEquals(2, p.coupling);
		assertEquals(5, p.condition);
		assertEquals("7us", p.trgcondition.toString());
		assertEquals(-12, p.c_getVoltsense());
		assertEquals(2, p.getSweep());
		SlopeTrigger s = (SlopeTrigger) to.getAlternateTriggerSet(1).getTrigger();
		assertEquals(4, s.condition);
		assertEquals("250ms", s.trgcondition.toString());
		assertEquals(60, s.getThredshold().c_getUppest());
		assertEquals(-40, s.getThredshold().c_getLowest());
		assertEquals("3s", s.etvho.toString());

		// single mode: the set's channel, a video trigger's line only with sync 4
		from = new Trigger();
		VideoTrigger vt = (VideoTrigger) from.getSingleTriggerSet().getTriggerSet('v');
		vt.module = 1;
		// Sync 4 is the one case in which the line value is carried, so syncValue 300 must come
		// back.
		vt.sync = 4;
		vt.syncValue = 300;
		from.getSingleTriggerSet().setTrigger(vt);
		from.getSingleTriggerSet().setChannel(1);
		to = readBack(sent(from));
		VideoTrigger v = (VideoTrigger) to.getSingleTriggerSet().getTrigger();
		// The trigger read back is the set's own video trigger instance, not a separate object.
		assertSame(to.getSingleTriggerSet().getTriggerSet('v'), v);
		assertEquals(1, to.getSingleTriggerSet().getChannel());
		assertEquals(1, v.module);
		assertEquals(300, v.syncValue);
	}
}
