/*
 * Holds the CH1 full-scale calibration table, with one value per channel-count, clock and
 * volt-base index, and ties it to three combo boxes and a 0..63 spinner. While listening is on,
 * combo selections go to the shared change handlers or to vbchange, which reload the spinner from
 * the table, and spinner edits call td.apply. packJob sends the current selection with the spinner
 * value, output writes the whole table as key=value lines, and input and parse fill it back from
 * text lines and received bytes.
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

public class FullScaleCH1 extends AbstractAdjustCMDType {
	/**
	 * Indexed as [fschlnums index][fsclocks index][volt-base index]. The last dimension is
	 * td.vlen, and output indexes td.getIntVolts() with it, so that list must be at least td.vlen
	 * long.
	 */
	private int[][][] args;
	private final int chidx = 0;

	public FullScaleCH1(SmartTuneFunction td) {
		super(td, 13);
		args = new int[fschlnums.length][fsclocks.length][td.vlen];
	}

	@Override
	public String prekey() {
		return "$auto_self_cal CH1_full_scale_";
	}

	public static final String[] fschlnums = { "1ch" };
	public static final String[] fsclocks = { "800M", "1G" };

	@Override
	public void create(Container base) {
		JLabel ch1 = new JLabel("CH1:");
		base.add(ch1);
		chlnumcbb = new JComboBox(fschlnums);
		chlnumcbb.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
				// Ignores selection events raised while listening is switched off, so programmatic
				// updates do not re-enter the change handlers.
				if (!isListening())
					return;

				// ItemEvent fires for both the deselected and the newly selected item, and
				// reacting only to SELECTED handles each change once.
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

		vbcbb = createVBCBB(base);

		JLabel l0 = new JLabel("0<=");
		base.add(l0);
		// Starts at 1 and limits stored values to 0..63, the bounds the labels on either side
		// show.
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
				// Each user edit of the spinner is pushed through td.apply while listening is on.
				td.apply();
			}
		});
	}

	protected JComboBox chlnumcbb;
	protected JComboBox vbcbb;
	protected JComboBox clock_cbb;
	private JSpinner spinner;

	@Override
	protected JComboBox createVBCBB(Container base) {
		final JComboBox vbcbb = new JComboBox(td.getIntVolts());

		// for convenience, still put ch0 as the example
		final int initIdx = td.getVBIndexForChannel(0);
		// The selection is set before the listener is attached, so this initial selection does not
		// run vbchange.
		vbcbb.setSelectedIndex(initIdx);

		vbcbb.addItemListener(new ItemListener() {
            @Override
			public void itemStateChanged(ItemEvent e) {
				if (!isListening())
					return;

				if (e.getStateChange() == ItemEvent.SELECTED) {
					vbchange(vbcbb);
				}
			}
		});
		vbcbb.setMaximumRowCount(20);
		new ComboboxMouseWheelSupport(vbcbb);

		base.add(vbcbb);
		return vbcbb;
	}

	protected void vbchange(JComboBox vbcbb) {
		int v = vbcbb.getSelectedIndex();
		// Listening is off while the spinner is reloaded, so spinner.setValue does not make the
		// spinner listener call td.apply.
		setListening(false);

		// The order matters: spinupdate reads args at the new volt index, so the spinner already
		// shows that entry when td.spinstore is called.
		spinupdate();
		td.spinstore();

		if (v >= 0) {
			// A negative index means nothing is selected, and the volt base is then left as it is.
			// The update always targets channel 0, matching the initial selection in createVBCBB.
			td.updateVBIndexChange(0, v);
		}

		setListening(true);
	}

	@Override
	public void spinupdate() {
		// All three combos need a selection, because an index of -1 would make the array access
		// throw.
		int v = args[chlnumcbb.getSelectedIndex()][clock_cbb.getSelectedIndex()][vbcbb.getSelectedIndex()];
		spinner.setValue(v);
	}

	@Override
	public void spinstore() {
		// The cast holds because the SpinnerNumberModel was built from ints, so its value is an
		// Integer.
		args[chlnumcbb.getSelectedIndex()][clock_cbb.getSelectedIndex()][vbcbb.getSelectedIndex()] = (Integer) spinner
				.getValue();
	}

	@Override
	public void packJob(ByteBuffer bbuf) {
		// $cmd key range args #
		bbuf.put(CommunicateProtocol.pre);
		// After the prefix the frame is the command id, the channel-count index, the clock index,
		// the volt-base index, the spinner value as a 4-byte int, and byte 35 ('#') as terminator.
		// parse reads the same three index bytes and the int back.
		bbuf.put((byte) id);
		bbuf.put((byte) chlnumcbb.getSelectedIndex());
		bbuf.put((byte) clock_cbb.getSelectedIndex());
		bbuf.put((byte) vbcbb.getSelectedIndex());
		bbuf.putInt((Integer) spinner.getValue());
		bbuf.put((byte) 35);
	}

	@Override
	public void output(BufferedWriter bw) throws IOException {
		// pre
		String key = prekey();

		// Each line has the form key + fschlnums word + "_" + fsclocks word + "_CH1_" + volt + "="
		// + value + ";". For example, i=0, j=1 gives "$auto_self_cal CH1_full_scale_1ch_1G_CH1_"
		// followed by the volt. A blank line follows each clock group.
		int chlnumr = args.length, clk = args[0].length, vbc = args[0][0].length;
		for (int i = 0; i < chlnumr; i++) {
			for (int j = 0; j < clk; j++) {
				for (int k = 0; k < vbc; k++) {
					bw.write(key);
					bw.write(String.valueOf(fschlnums[i]));
					bw.write("_");
					bw.write(String.valueOf(fsclocks[j]));
					bw.write("_");
					bw.write("CH1");
					bw.write("_");
					bw.write(String.valueOf(td.getIntVolts()[k]));
					bw.write("=");

					bw.write(String.valueOf(args[i][j][k]));
					bw.write(";");
					bw.write("\r\n");
				}
				bw.write("\r\n");
			}
		}
	}

	@Override
	public void input(String pre, int v) throws IOException {
		int k = 0, j = 0, i = 0;
		StringRoller sr = new StringRoller(pre, pklen);
		// After pklen the first word must be a fschlnums entry and the second a fsclocks entry. A
		// negative index from fineWord makes the checks below drop the line.
		sr.nextWord();
		i = sr.fineWord(fschlnums);
		sr.nextWord();
		j = sr.fineWord(fsclocks);
		// passes the channel word, CH1, that output writes before the volt base
		sr.nextWord();
		sr.nextWord();
		// The volt-base word is matched against td.getIntVolts(), the same list output used to
		// write it.
		k = sr.fineWord(td.getIntVolts());

		// check validation
		if (i < 0)
			return;
		if (j < 0)
			return;
		if (k < 0)
			return;
		// store
		args[i][j][k] = v;
	}

	@Override
	public int parse(byte[] arr, int ptr) {
		// Reads three unsigned bytes (channel-count, clock and volt-base index) and then a 4-byte
		// value, seven bytes in all, and returns the pointer just past them.
		int chlnum = arr[ptr++] & 0xFF;
		int clk = arr[ptr++] & 0xFF;
		int vb = arr[ptr++] & 0xFF;
		int v = EndianUtil.nextIntB(arr, ptr);
		DBG.dbgln(getClass().getName() + ": " + id + " " + chlnum + " " + clk + " " + v);
		ptr += 4;

		// Out-of-range indices are still consumed but not stored, so the returned pointer stays at
		// the start of the next record.
		if (chlnum >= 0 && chlnum < args.length) {
			if (clk >= 0 && clk < args[0].length) {
				if (vb >= 0 && vb < args[0][0].length) {
					args[chlnum][clk][vb] = v;
				}
			}
		}

		return ptr;
	}

	@Override
	public String toString() {
		return "Internal.CMDType.CH1FullScale";
	}
	
}
