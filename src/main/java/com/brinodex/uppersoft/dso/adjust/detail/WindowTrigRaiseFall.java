/*
 * Stores a trigger value for each channel and rising/falling edge, edited through a channel combo,
 * an edge combo and a JSpinner. spinupdate and spinstore move the value between the spinner and
 * the cell of the current selection. packJob sends that cell, output writes every cell as a
 * key=value line, and input and parse load values back from text lines and received bytes.
 */
package com.brinodex.uppersoft.dso.adjust.detail;

import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
import com.brinodex.uppersoft.dso.adjust.detail.espin.AbstractAdjustCMDType;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;

import java.awt.Container;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

/**
 * [$trigmode, TrigValue_ch1raise]
 * 
 */
public class WindowTrigRaiseFall extends AbstractAdjustCMDType {

	private int[][] args;
	private String[] rf;

	public WindowTrigRaiseFall(SmartTuneFunction td, String[] rf) {
		super(td, 9);
		this.rf = rf;
		// Rows follow SmartTuneFunction.chls. The column count comes from td.rf, while the edge
		// combo is built from the rf argument.
		args = new int[SmartTuneFunction.chls.length][td.rf.length];
	}

	@Override
	public String prekey() {
		return "$trigmode TrigValue_ch";
	}

	@Override
	public void create(Container base) {
		chlcbb = createCHLCBB(base, SmartTuneFunction.chls);

		cbb = createCBB(base, rf);
		spinner = createSpinner(base);
    }

    private JSpinner spinner;
	private JComboBox cbb;

	private JComboBox chlcbb;

	@Override
	public void spinupdate() {
		int v = args[chlcbb.getSelectedIndex()][cbb.getSelectedIndex()];
		spinner.setValue(v);
	}

	@Override
	public void spinstore() {
		// The cast requires the spinner from createSpinner to hold Integer values.
		args[chlcbb.getSelectedIndex()][cbb.getSelectedIndex()] = (Integer) spinner.getValue();
	}

	@Override
	public void packJob(ByteBuffer bbuf) {
		// $cmd key range args #
		bbuf.put(CommunicateProtocol.pre);
		bbuf.put((byte) id);
		// The frame is the prefix, the command id, the channel index, the edge index, the 4-byte
		// value and byte 35 ('#').
		bbuf.put((byte) chlcbb.getSelectedIndex());
		bbuf.put((byte) cbb.getSelectedIndex());
		bbuf.putInt((Integer) spinner.getValue());
		bbuf.put((byte) 35);
    }

    @Override
	public void output(BufferedWriter bw) throws IOException {
		// pre
		String key = prekey();
		// hl
		int chlr = args.length
		, hlc = args[0].length;
		for (int i = 0; i < chlr; i++) {
			for (int j = 0; j < hlc; j++) {

				// Lines look like "$trigmode TrigValue_ch1raise=v;", with column 0 written as
				// "raise" and column 1 as "fall".
				bw.write(key);
				bw.write(String.valueOf(i + 1));
				String t = " ";
				switch (j) {
                case 0:
					t = "raise";
					break;
                case 1:
					t = "fall";
					break;
				}
				bw.write(t);
				bw.write("=");

				bw.write(String.valueOf(args[i][j]));
				bw.write(";");
				bw.write("\r\n");
			}
		}
    }

    @Override
	public void input(String pre, int v) throws IOException {
		String suf = pre.substring(pklen);
		// The channel is the single digit right after pklen, converted from 1-based to 0-based.
		int i = Integer.parseInt(suf.substring(0, 1)) - 1;
		String _hl = suf.substring(1);
		// Any suffix other than "raise" (in any case), including "fall", maps to column 1.
		int j = _hl.equalsIgnoreCase("raise") ? 0 : 1;
		if (i < 0 || i >= args.length)
			return;
		if (j < 0 || j >= args[0].length)
			return;
		// store
		args[i][j] = v;
    }

    @Override
	public int parse(byte[] arr, int ptr) {
		// Reads two unsigned index bytes and a 4-byte value, six bytes in all.
		int chl = arr[ptr++] & 0xff;
		int rf = arr[ptr++] & 0xff;
		int v = EndianUtil.nextIntB(arr, ptr);

		DBG.dbgln("WindowTrigRaiseFall: " + id + " " + chl + " " + rf + " " + v);

		ptr += 4;

		// Out-of-range indices are skipped without storing, but ptr still moves past the record.
		if (chl >= 0 && chl < args.length) {
			if (rf >= 0 && rf < args[0].length) {
				args[chl][rf] = v;
			}
		}

		return ptr;
    }

}
