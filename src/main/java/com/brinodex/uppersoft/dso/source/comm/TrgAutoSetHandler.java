/*
 * Decodes one trigger setting record from a byte buffer, starting at a given offset, and returns
 * the offset just past the bytes it consumed. A record is a channel-mode byte, a channel byte, a
 * trigger-type byte ('e', 'p', 's' or 'v'), then one item code and that item's payload.
 * applyTrigger writes the decoded value into the TriggerControl model, picking the single or
 * alternate trigger set and making the chosen trigger current. parseTrigger walks the same layout
 * and only logs the values through DBG. Both paths share item codes, so a layout change in an
 * apply method must be mirrored in its parse twin.
 */
package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.model.trigger.AbsTrigger;
import com.brinodex.uppersoft.dso.model.trigger.EdgeTrigger;
import com.brinodex.uppersoft.dso.model.trigger.PulseTrigger;
import com.brinodex.uppersoft.dso.model.trigger.SlopeTrigger;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.model.trigger.TriggerDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerSet;
import com.brinodex.uppersoft.dso.model.trigger.VideoTrigger;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;

public class TrgAutoSetHandler {

	/**
	 * 应用自动设置的触发参数
	 */
	public int applyTrigger(byte[] data, int pos, TriggerControl tc) {
		// ck first holds the channel mode (0 for single, 1 for alternate), then the switch reuses
		// it for the end offset.
		int ck;

		byte ckm = data[pos++];
		byte ckv = data[pos++];

		byte tt = data[pos++];

		TriggerSet ts;
		// 's' picks the single trigger set and stores ckv as its channel; any other mode byte
		// picks the alternate set kept for channel ckv.
		if (ckm == 's') {
			ck = 0;
			ts = tc.getSingleTriggerSet();
			ts.setChannel(ckv);
		} else {
			ck = 1;
			ts = tc.getAlternateTriggerSet(ckv);
		}
		tc.setChannelMode(ck);

		// The trigger object for type tt must be the class the matching apply method casts to, or
		// that cast throws ClassCastException.
		AbsTrigger at = ts.getTriggerSet(tt);
		ts.setTrigger(at);

		switch (tt) {
		case 'e':
			ck = applyEdge(data, pos, at);
			break;
		case 'p':
			ck = applyPulse(data, pos, at);
			break;
		case 's':
			ck = applySlope(data, pos, at);
			break;
		case 'v':
			ck = applyVideo(data, pos, at);
			break;
		// An unknown type consumes only the three header bytes, so the caller gets back its pos
		// plus 3.
		default:
			ck = pos;
		}

		return ck;

	}

	/**
	 * Reads the same layout as applyTrigger but sets neither the channel, the channel mode nor the
	 * current trigger; only ETV items pass through the trigger's parseETV.
	 */
	public int parseTrigger(byte[] data, int pos, TriggerControl tc) {
		int ck;

		byte ckm = data[pos++];
		byte ckv = data[pos++];

		byte tt = data[pos++];

		TriggerSet ts;
		if (ckm == 's') {
			ts = tc.getSingleTriggerSet();
		} else {
			ts = tc.getAlternateTriggerSet(ckv);
		}

		AbsTrigger at = ts.getTriggerSet(tt);

		switch (tt) {
		case 'e':
			ck = parseEdge(data, pos, at);
			break;
		case 'p':
			ck = parsePulse(data, pos, at);
			break;
		case 's':
			ck = parseSlope(data, pos, at);
			break;
		case 'v':
			ck = parseVideo(data, pos, at);
			break;
		default:
			ck = pos;
		}

		return ck;

	}

	/**
	 * Reads one item code and its payload: codes 2, 3 and 5 take one byte, 6 takes a four-byte int
	 * read by nextIntB, and 4 lets applyETV report how far it read. Example: header at 0..2 and
	 * bytes 6,b0,b1,b2,b3 at 3..7 set voltsense and return 8. An unmatched code consumes only the
	 * code byte.
	 */
	private int applyEdge(byte[] data, int pos, AbsTrigger at) {
		int ck = pos;
		EdgeTrigger et = (EdgeTrigger) at;
		byte item = data[ck++];
		switch (item) {
		case 2:
			// The byte indexes TriggerDefine.COUPLING for the log, so it must lie within that
			// table; the field is assigned before the lookup.
			byte cpl = data[ck++];
			et.coupling = cpl;
			DBG.dbg("coupling" + ":" + TriggerDefine.COUPLING[cpl]);
			break;
		case 3:
			byte sw = data[ck++];
			et.setSweep(sw);
			DBG.dbg("sweep" + ":" + TriggerDefine.SWEEP[sw]);
			break;
		case 4:
			ck = et.applyETV(data, ck, et.etvho);
			break;
		case 5:
			byte rf = data[ck++];
			et.raisefall = rf;
			DBG.dbg("raisefall" + ":" + EdgeTrigger.RiseFall[rf]);
			break;
		case 6:
			int volt = EndianUtil.nextIntB(data, ck);
			et.c_setVoltsenseWithoutSync(volt);
			DBG.dbg("voltsense" + ":" + volt);
			ck += 4;
			break;
		}

		return ck;
	}

	private int applyVideo(byte[] data, int pos, AbsTrigger at) {
		int ck = pos;
		VideoTrigger vt = (VideoTrigger) at;
		byte item = data[ck++];
		switch (item) {
		case 2:
			byte mod = data[ck++];
			vt.module = mod;
			DBG.dbg("module" + ":" + VideoTrigger.MODULE[mod]);
			break;
		case 3:
			byte sy = data[ck++];
			// Only sync mode 4 carries a four-byte value after it; every other mode stores 0 as
			// syncValue. Example: bytes 3,4,b0..b3 consume six bytes, while 3,1 consumes two.
			int v = 0;
			if (sy == 4) {
				v = EndianUtil.nextIntB(data, ck);
				ck += 4;
			}

			vt.sync = sy;
			vt.syncValue = v;
			DBG.dbg(VideoTrigger.SYNC[sy] + ":" + v);
			break;
		case 4:
			ck = vt.applyETV(data, ck, vt.etvho);
			break;
		}

		return ck;
	}

	private int applySlope(byte[] data, int pos, AbsTrigger at) {
		int ck = pos;
		SlopeTrigger st = (SlopeTrigger) at;
		byte item = data[ck++];
		switch (item) {
		case 2:
			// Item 2 is the upper level and item 6 the lower level, each a four-byte int that the
			// offset skips by hand after nextIntB.
			int upp = EndianUtil.nextIntB(data, ck);
			st.c_setUppestWithoutSync(upp);
			DBG.dbg("uppest" + ":" + upp);
			ck += 4;
			break;
		case 3:
			byte sw = data[ck++];
			st.setSweep(sw);
			DBG.dbg("sweep" + ":" + TriggerDefine.SWEEP[sw]);
			break;
		case 4:
			ck = st.applyETV(data, ck, st.etvho);
			break;
		case 5:
			// Item 5 is a condition byte followed by an ETV block decoded into trgcondition, so
			// the offset moves by one plus whatever applyETV consumes.
			byte con = data[ck++];
			st.condition = con;
			ck = st.applyETV(data, ck, st.trgcondition);
			DBG.dbg(TriggerDefine.CONDITIONS_SLOPE[con] + ":"
					+ st.trgcondition);
			break;
		case 6:
			int low = EndianUtil.nextIntB(data, ck);
			st.c_setLowestWithoutSync(low);
			DBG.dbg("lowest" + ":" + low);
			ck += 4;
			break;
		}

		return ck;
	}

	/**
	 * Uses the same item codes as applyEdge, except that code 5 is a pulse condition with its own
	 * ETV block instead of a rise/fall byte.
	 */
	private int applyPulse(byte[] data, int pos, AbsTrigger at) {
		int ck = pos;
		PulseTrigger pt = (PulseTrigger) at;
		byte item = data[ck++];
		switch (item) {
		case 2:
			byte cpl = data[ck++];
			pt.coupling = cpl;
			DBG.dbg("coupling" + ":" + TriggerDefine.COUPLING[cpl]);
			break;
		case 3:
			byte sw = data[ck++];
			pt.setSweep(sw);
			DBG.dbg("sweep" + ":" + TriggerDefine.SWEEP[sw]);
			break;
		case 4:
			ck = pt.applyETV(data, ck, pt.etvho);
			break;
		case 5:
			byte con = data[ck++];
			pt.condition = con;
			ck = pt.applyETV(data, ck, pt.trgcondition);
			DBG.dbg(TriggerDefine.CONDITIONS_PULSE[con] + ":" + pt.trgcondition);
			break;
		case 6:

			int volt = EndianUtil.nextIntB(data, ck);
			pt.c_setVoltsenseWithoutSync(volt);
			DBG.dbg("voltsense" + ":" + volt);
			ck += 4;
			break;
		}

		return ck;
	}

	/**
	 * Mirrors applyEdge byte for byte but leaves the trigger fields alone apart from what parseETV
	 * does; the returned offsets must match so both paths stay aligned on one buffer.
	 */
	private int parseEdge(byte[] data, int pos, AbsTrigger at) {
		int ck = pos;
		EdgeTrigger et = (EdgeTrigger) at;
		byte item = data[ck++];
		switch (item) {
		case 2:
			byte cpl = data[ck++];
			DBG.dbg("coupling" + ":" + TriggerDefine.COUPLING[cpl]);
			break;
		case 3:
			byte sw = data[ck++];
			DBG.dbg("sweep" + ":" + TriggerDefine.SWEEP[sw]);
			break;
		case 4:
			ck = et.parseETV(data, ck, et.etvho);
			break;
		case 5:
			int rf = data[ck++];
			DBG.dbg("raisefall" + ":" + EdgeTrigger.RiseFall[rf]);
			break;
		case 6:
			int volt = EndianUtil.nextIntB(data, ck);
			DBG.dbg("voltsense" + ":" + volt);
			ck += 4;
			break;
		}

		return ck;
	}

	/**
	 * Walks the applyVideo layout, including the extra four bytes after sync mode 4, without
	 * storing module or sync.
	 */
	private int parseVideo(byte[] data, int pos, AbsTrigger at) {
		int ck = pos;
		VideoTrigger vt = (VideoTrigger) at;
		byte item = data[ck++];
		switch (item) {
		case 2:
			byte mod = data[ck++];
			DBG.dbg("module" + ":" + VideoTrigger.MODULE[mod]);
			break;
		case 3:
			byte sy = data[ck++];
			int v = 0;
			if (sy == 4) {
				v = EndianUtil.nextIntB(data, ck);
				ck += 4;
			}
			DBG.dbg(VideoTrigger.SYNC[sy] + ":" + v);
			break;
		case 4:
			ck = vt.parseETV(data, ck, vt.etvho);
			break;
		}

		return ck;
	}

	/**
	 * Skips the same bytes as applySlope, logging the upper and lower levels instead of setting
	 * them.
	 */
	private int parseSlope(byte[] data, int pos, AbsTrigger at) {
		int ck = pos;
		SlopeTrigger st = (SlopeTrigger) at;
		byte item = data[ck++];
		switch (item) {
		case 2:
			int upp = EndianUtil.nextIntB(data, ck);
			DBG.dbg("uppest" + ":" + upp);
			ck += 4;
			break;
		case 3:
			int sw = data[ck++];
			DBG.dbg("sweep" + ":" + TriggerDefine.SWEEP[sw]);
			break;
		case 4:
			ck = st.parseETV(data, ck, st.etvho);
			break;
		case 5:
			int con = data[ck++];
			// st.trgcondition is logged after parseETV has run on it, so the message shows the
			// state parseETV left.
			ck = st.parseETV(data, ck, st.trgcondition);
			DBG.dbg(TriggerDefine.CONDITIONS_SLOPE[con] + ":"
					+ st.trgcondition);
			break;
		case 6:
			int low = EndianUtil.nextIntB(data, ck);
			DBG.dbg("lowest" + ":" + low);
			ck += 4;
			break;
		}

		return ck;
	}

	/**
	 * Pulse counterpart of parseEdge; its code 5 reads a condition byte and then an ETV block.
	 */
	private int parsePulse(byte[] data, int pos, AbsTrigger at) {
		int ck = pos;
		PulseTrigger pt = (PulseTrigger) at;
		byte item = data[ck++];
		switch (item) {
		case 2:
			byte cpl = data[ck++];
			DBG.dbg("coupling" + ":" + TriggerDefine.COUPLING[cpl]);
			break;
		case 3:
			byte sw = data[ck++];
			DBG.dbg("sweep" + ":" + TriggerDefine.SWEEP[sw]);
			break;
		case 4:
			ck = pt.parseETV(data, ck, pt.etvho);
			break;
		case 5:
			int con = data[ck++];
			ck = pt.parseETV(data, ck, pt.trgcondition);
			DBG.dbg(TriggerDefine.CONDITIONS_PULSE[con] + ":"
					+ pt.trgcondition);
			break;
		case 6:
			int volt = EndianUtil.nextIntB(data, ck);
			DBG.dbg("voltsense" + ":" + volt);
			ck += 4;
			break;
		}

		return ck;
	}

}
