/*
 * Keeps the full-scale calibration value for each channel-count and clock pair in a 2x2 table,
 * edited through two combo boxes and a 0..63 spinner. Combo changes go to the shared handlers
 * while listening is on, and spinner edits call td.apply. spinupdate and spinstore copy between
 * the spinner and the table cell of the current selection. packJob sends that cell, output writes
 * the table, and input and parse read values back into it.
 */
package com.brinodex.uppersoft.dso.adjust.detail;

import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
import com.brinodex.uppersoft.dso.adjust.detail.espin.AbstractAdjustCMDType;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.vds.core.tune.StringRoller;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;
import com.brinodex.uppersoft.vds.util.ui.ComboboxMouseWheelSupport;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FullScaleCH2 extends AbstractAdjustCMDType {
	/**
	 * Row 0 is "2ch" and row 1 is "1ch", following fschlnums order, and the columns follow
	 * fsclocks.
	 */
	private int[][] args = new int[fschlnums.length][fsclocks.length];

	public FullScaleCH2(SmartTuneFunction td) {
		super(td, 5);
	}

	@Override
	public String prekey() {
		return "$auto_self_cal full_scale_";
	}

	public static final String[] fschlnums = { "2ch", "1ch" };
	public static final String[] fsclocks = { "800M", "1G" };

	@Override
	public void create(Container base) {
		chlnumcbb = new JComboBox(fschlnums);
		chlnumcbb.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
				// Events raised while listening is off are ignored, so programmatic selection
				// changes do not run the handlers.
				if (!isListening())
					return;

				// Only the SELECTED half of each item change is handled, so one combo change runs
				// its handler once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					int idx = chlnumcbb.getSelectedIndex();

					chlnumcbbchange(idx);
				}
			}
		});
		new ComboboxMouseWheelSupport(chlnumcbb);
		base.add(chlnumcbb);

		JLabel cl = new JLabel("Clock:");
		base.add(cl);
		clock_cbb = new JComboBox(fsclocks);
		clock_cbb.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
				if (!isListening())
					return;

				if (e.getStateChange() == ItemEvent.SELECTED) {
					int idx = clock_cbb.getSelectedIndex();
					cbbchange(idx);
				}
			}
		});
		new ComboboxMouseWheelSupport(clock_cbb);
		base.add(clock_cbb);

		JLabel l0 = new JLabel("0<=");
		base.add(l0);
		// Initial value 1, and the model rejects values outside 0..63.
		spinner = new JSpinner(new SpinnerNumberModel(1, 0, 63, 1));
		spinner.setPreferredSize(new Dimension(70, 30));
		base.add(spinner);
		JLabel l1 = new JLabel("<=63");
		base.add(l1);

		spinner.addChangeListener(new ChangeListener() {
            @Override
			public void stateChanged(ChangeEvent e) {
				if (!isListening())
					return;
				// Each user edit of the spinner is applied through td.apply.
				td.apply();
			}
		});
	}

	protected JComboBox chlnumcbb;
	protected JComboBox clock_cbb;
	private JSpinner spinner;

	@Override
	public void spinupdate() {
		// Both combos need a selection, because an index of -1 would fail the array access.
		int v = args[chlnumcbb.getSelectedIndex()][clock_cbb.getSelectedIndex()];
		spinner.setValue(v);
	}

	@Override
	public void spinstore() {
		// The value is an Integer because the model was built from ints.
		args[chlnumcbb.getSelectedIndex()][clock_cbb.getSelectedIndex()] = (Integer) spinner.getValue();
	}

	

	@Override
	public void packJob(ByteBuffer bbuf) {
		// $cmd key range args #
		bbuf.put(CommunicateProtocol.pre);
		bbuf.put((byte) id);
		// The frame is the prefix, the command id, the channel-count index, the clock index, the
		// 4-byte spinner value and byte 35 ('#'). There is no volt-base byte, so parse reads six
		// bytes per record.
		bbuf.put((byte) chlnumcbb.getSelectedIndex());
		bbuf.put((byte) clock_cbb.getSelectedIndex());
		bbuf.putInt((Integer) spinner.getValue());
		bbuf.put((byte) 35);
	}

	@Override
	public void output(BufferedWriter bw) throws IOException {
		// pre
		String key = prekey();

		// Lines look like "$auto_self_cal full_scale_2ch_800M=v;", and a blank line follows each
		// channel-count group.
		int chlnumr = args.length, clk = args[0].length;
		for (int i = 0; i < chlnumr; i++) {
			for (int j = 0; j < clk; j++) {
				bw.write(key);
				bw.write(String.valueOf(fschlnums[i]));
				bw.write("_");
				bw.write(String.valueOf(fsclocks[j]));
				bw.write("=");

				bw.write(String.valueOf(args[i][j]));
				bw.write(";");
				bw.write("\r\n");
			}
			bw.write("\r\n");
		}
	}

	// $auto_self_cal full_scale_1ch_800M=11;
	@Override
	public void input(String pre, int v) throws IOException {
		int j = 0, i = 0;
		StringRoller sr = new StringRoller(pre, pklen);
		// After pklen the channel-count word comes first and the clock word second. A word missing
		// from its list gives a negative index, and the line is skipped.
		sr.nextWord();
		i = sr.fineWord(fschlnums);
		sr.nextWord();
		j = sr.fineWord(fsclocks);

		// check validation
		if (i < 0)
			return;
		if (j < 0)
			return;
		// store
		args[i][j] = v;
	}

	@Override
	public int parse(byte[] arr, int ptr) {
		// The & 0xFF turns each index byte into a value from 0 to 255.
		int chlnum = arr[ptr++] & 0xFF;
		int clk = arr[ptr++] & 0xFF;
		int v = EndianUtil.nextIntB(arr, ptr);
		DBG.dbgln(getClass().getName() + ": " + id + " " + chlnum + " " + clk + " " + v);
		ptr += 4;

		// Out-of-range indices are consumed but not stored, which leaves ptr at the next record.
		if (chlnum >= 0 && chlnum < args.length) {
			if (clk >= 0 && clk < args[0].length) {
				args[chlnum][clk] = v;
			}
		}

		return ptr;
	}

	@Override
	public String toString() {
		return "Internal.CMDType.CH2FullScale";
	}
	
}
