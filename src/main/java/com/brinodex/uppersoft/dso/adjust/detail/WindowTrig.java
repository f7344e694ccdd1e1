/*
 * Stores a window-trigger reference value for each channel and high/low side, edited through a
 * channel combo, a high/low combo and an ESpin. output writes one key=value line per cell and
 * input parses those lines back. packJob sends the cell for the current selection, while parse
 * reads nothing from the byte stream.
 */
package com.brinodex.uppersoft.dso.adjust.detail;

import com.brinodex.uppersoft.dso.adjust.ESpin;
import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
import com.brinodex.uppersoft.dso.adjust.detail.espin.AbstractAdjustCMDType;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;

import java.awt.Container;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.swing.JComboBox;

/**
 * [$trigmode,  windowTrigValue_Ref]
 * 
 */
public class WindowTrig extends AbstractAdjustCMDType {
	private int[][] args;
	private String[] hl;

	public WindowTrig(SmartTuneFunction td, String[] hl) {
		super(td, 4);
		this.hl = hl;
		// Rows follow SmartTuneFunction.chls. The column count comes from td.hl, while the second
		// combo is built from the hl argument.
		args = new int[SmartTuneFunction.chls.length][td.hl.length];
	}

	@Override
	public String prekey() {
		return "$trigmode windowTrigValue_Ref";
	}

	@Override
	public void create(Container base) {

		chlcbb = createCHLCBB(base, SmartTuneFunction.chls);

		cbb = createCBB(base, hl);
		spinner = createESpin(base);
    }

	private ESpin spinner;
	private JComboBox cbb;

	private JComboBox chlcbb;

	@Override
	public void spinupdate() {
		int v = args[chlcbb.getSelectedIndex()][cbb.getSelectedIndex()];
		spinner.setValue(v);
	}

	@Override
	public void spinstore() {
		// ESpin.getValue returns an int, so no cast is needed here.
		args[chlcbb.getSelectedIndex()][cbb.getSelectedIndex()] = spinner.getValue();
	}

	@Override
	public void packJob(ByteBuffer bbuf) {
		// $cmd key range args #
		bbuf.put(CommunicateProtocol.pre);
		// The frame is the prefix, the command id, the channel index, the high/low index, the
		// 4-byte value and byte 35 ('#').
		bbuf.put((byte) id);
		bbuf.put((byte) chlcbb.getSelectedIndex());
		bbuf.put((byte) cbb.getSelectedIndex());
		bbuf.putInt(spinner.getValue());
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

				// A line is the key, then the 1-based channel number, then "h" for column 0 or "l"
				// for column 1, as in "$trigmode windowTrigValue_Ref2l=v;". Any further column
				// would get a space.
				bw.write(key);
				bw.write(String.valueOf(i + 1));
				String t = " ";
				switch (j) {
				case 0:
					t = "h";
					break;
				case 1:
					t = "l";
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
		// Only the single character after pklen is read as the channel number, and a non-digit
		// there throws NumberFormatException.
		int i = Integer.parseInt(suf.substring(0, 1)) - 1;
		String _hl = suf.substring(1);
		// Anything other than "h" (in any case) maps to column 1.
		int j = _hl.equalsIgnoreCase("h") ? 0 : 1;
		if (i < 0 || i >= args.length)
			return;
		if (j < 0 || j >= args[0].length)
			return;
		// store
		args[i][j] = v;
    }

    @Override
	public int parse(byte[] arr, int ptr) {
		// Returns ptr unchanged, so no bytes are consumed for this command.
		return ptr;
    }
}
