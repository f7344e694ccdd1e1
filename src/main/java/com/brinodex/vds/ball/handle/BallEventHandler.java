/*
 * Decodes an eight-byte ball packet and reports it as property-change events named
 * BallActionEvent.NAME. After the header check, press, c and probe change are tested in that
 * order, and the first one that applies fires one event and ends handling. Otherwise the direction
 * and magnitude bytes go to VecHandler, which fires the movement event. Every event is
 * VecHandler's single static instance, changed before each firing.
 */
package com.brinodex.vds.ball.handle;

import com.brinodex.uppersoft.vds.core.aspect.base.VLog;

import java.beans.PropertyChangeSupport;

public class BallEventHandler {
	private VLog echo_vl = new VLog();
	private VecHandler vh;

	private PropertyChangeSupport pcs;
	/**
	 * Probe byte of the last packet that reported a probe change, compared against each new
	 * packet.
	 */
	private int probe;

	public BallEventHandler(PropertyChangeSupport pcs) {
		vh = new VecHandler(pcs);
		this.pcs = pcs;
		echo_vl.on = false;
	}

	/**
	 * Layout: header ('S' or 's'), a_vec, a_val, b_vec, b_val, ball_press, c_vec, probe
	 */
	public void handleBallEvent(byte[] earr) {
		// earr needs at least eight bytes, because echo_bytes reads indexes 0 to 7 before the
		// header is checked.
		echo_bytes(earr);
		int i = 0;
		if (earr[i] != 0x53 && earr[i] != 0x73) {
			return;
		}

		i++;
		int a_vec = earr[i++];
		// Masking makes the magnitude 0..255, so byte 0xF0 gives 240 rather than -16, while
		// direction bytes stay signed.
		int a_val = (earr[i++] & 0x00ff);
		int b_vec = earr[i++];
		int b_val = (earr[i++] & 0x00ff);

		a_vec = VecHandler.Sign.validate(a_vec);
		b_vec = VecHandler.Sign.validate(b_vec);

		int ball_press = earr[i++];
		if (ball_press != 0) {
			BallActionEvent bae = vh.useBallActionEvent();

			echo_vl.logln("ball_press");
			bae.vec = BallActionEvent.VEC_BALLPRESS;
			bae.offset = 0;
			pcs.firePropertyChange(BallActionEvent.NAME, null, bae);
			return;
		}

		int c_vec = earr[i++];
		if (c_vec != 0) {
			echo_vl.logln("c_vec");
			BallActionEvent bae = vh.useBallActionEvent();
			bae.vec = BallActionEvent.VEC_C;
			bae.offset = 0;
			pcs.firePropertyChange(BallActionEvent.NAME, null, bae);
			return;
		}
		int tmpprobe = earr[i++];
		if (probe != tmpprobe) {
			BallActionEvent bae = vh.useBallActionEvent();
			bae.vec = BallActionEvent.VEC_PROBE;
			// offset carries the new probe value. The field starts at 0, so a nonzero probe byte
			// fires on the first packet.
			bae.offset = tmpprobe;
			pcs.firePropertyChange(BallActionEvent.NAME, null, bae);
			this.probe = tmpprobe;
			return;
		}

		vh.handle(a_vec, a_val, b_vec, b_val);
	}

	private void echo_bytes(byte[] earr) {
		int i = 0;

		String t = Integer.toHexString(earr[i++]);
		echo_vl.log(" " + t);
		t = Integer.toHexString(earr[i++]);
		echo_vl.log(" " + t);
		t = Integer.toHexString(earr[i++]);
		echo_vl.log(" " + t);
		t = Integer.toHexString(earr[i++]);
		echo_vl.log(" " + t);

		t = Integer.toHexString(earr[i++]);
		echo_vl.log(" ," + t);
		t = Integer.toHexString(earr[i++]);
		echo_vl.log(" ," + t);
		t = Integer.toHexString(earr[i++]);
		echo_vl.log(" " + t);
		t = Integer.toHexString(earr[i++]);
		echo_vl.log(" " + t);
		echo_vl.logln("");
	}

}
