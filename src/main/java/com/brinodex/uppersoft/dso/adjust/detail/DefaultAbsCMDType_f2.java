/*
 * Base for adjust commands whose value depends on four selections: channel count, clock, channel
 * and volt base. args caches one integer per combination. The comboboxes pick the cell, spinupdate
 * shows it in the spinner and spinstore writes the spinner back. packJob sends the current
 * selection, parse stores device replies in args, and output and input move the whole table to and
 * from the text file.
 */
package com.brinodex.uppersoft.dso.adjust.detail;

import com.brinodex.uppersoft.dso.adjust.ESpin;
import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
import com.brinodex.uppersoft.dso.adjust.detail.espin.AbstractAdjustCMDType;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.vds.core.sample.SampleRate;
import com.brinodex.uppersoft.vds.core.tune.StringRoller;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;
import com.brinodex.uppersoft.vds.util.ui.ComboboxMouseWheelSupport;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public abstract class DefaultAbsCMDType_f2 extends AbstractAdjustCMDType {

	protected ESpin spinner;
	protected JComboBox chlnumcbb;
	protected JComboBox vbcbb;
	protected JComboBox chlcbb;
	protected JComboBox clock_cbb;

	/**
	 * Dimensions are [channel-count index][clock index][channel index][volt-base index], sized
	 * from chlnums, clcs, chls and td.vlen.
	 */
	protected int[][][][] args;
	protected JLabel lb;

	public DefaultAbsCMDType_f2(SmartTuneFunction td, int id) {
		super(td, id);
		args = new int[SmartTuneFunction.chlnums.length][SmartTuneFunction.clcs.length][SmartTuneFunction.chls.length][td.vlen];
	}

	@Override
	public void create(Container base) {
		chlnumcbb = new JComboBox(SmartTuneFunction.chlnums);
		chlnumcbb.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// The event is ignored while isListening() is false. Only SELECTED events act, so
				// the deselect event of the previous item does nothing.
				if (!isListening()) {
					return;
				}

				if (e.getStateChange() == ItemEvent.SELECTED) {
					setListening(false);
					int idx = chlnumcbb.getSelectedIndex();
					setListening(true);
					chlnumcbbchange(idx);
				}
			}

		});
		new ComboboxMouseWheelSupport(chlnumcbb);
		base.add(chlnumcbb);

		JLabel cl = new JLabel("Clock:");
		base.add(cl);
		clock_cbb = new JComboBox(SmartTuneFunction.clcs);
		new ComboboxMouseWheelSupport(clock_cbb);
		base.add(clock_cbb);

		chlcbb = new JComboBox(SmartTuneFunction.chls);
		chlcbb.setPreferredSize(new Dimension(110, 28));
		chlcbb.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (!isListening()) {
					return;
				}

				if (e.getStateChange() == ItemEvent.SELECTED) {
					chlchange(chlcbb.getSelectedIndex());
				}
			}

		});
		new ComboboxMouseWheelSupport(chlcbb);
		// The combobox starts on the channel that td.getCurrentChannel() returns.
		chlcbb.setSelectedIndex(td.getCurrentChannel());
		base.add(chlcbb);

		vbcbb = createVBCBB(base, chlcbb);

		spinner = createESpin(base);

		lb = new JLabel();
		base.add(lb);
	}

	@Override
	public void spinupdate() {
		int v = args[chlnumcbb.getSelectedIndex()][clock_cbb.getSelectedIndex()][chlcbb
				.getSelectedIndex()][vbcbb.getSelectedIndex()];
		spinner.setValue(v);
	}

	@Override
	public void onVoltbaseChange(int chId, int vbID) {
		// Follows a volt-base change only when it concerns the channel shown; changes on other
		// channels leave vbcbb as it is.
		if (chlcbb.getSelectedIndex() == chId) {
			vbcbb.setSelectedIndex(vbID);
		}
	}

	@Override
	public void spinstore() {
		args[chlnumcbb.getSelectedIndex()][clock_cbb.getSelectedIndex()][chlcbb
				.getSelectedIndex()][vbcbb.getSelectedIndex()] = spinner
				.getValue();
	}

	@Override
	public void onSampleRateChange(SampleRate sr) {
		if (sr == null) {
			return;
		}

		// Any rate whose ordinal is below SAMPLE_100M shows a red warning in lb. Other rates clear
		// the text, and a null rate is ignored.
		if (sr.ordinal() < SampleRate.SAMPLE_100M.ordinal()) {
			lb.setForeground(Color.RED);
			lb.setText("采样率 >100M的情况不可调");
		} else {
			lb.setText("");
		}
	}

	@Override
	public void packJob(ByteBuffer bbuf) {
		// Packet layout: prefix, id byte, then the channel-count, clock, channel and volt-base
		// indexes as one byte each, the spinner value as a four-byte int, and '#'. parse reads the
		// same four bytes and int back.
		bbuf.put(CommunicateProtocol.pre);
		bbuf.put((byte) id);
		bbuf.put((byte) chlnumcbb.getSelectedIndex());// chlnum
		bbuf.put((byte) clock_cbb.getSelectedIndex());
		bbuf.put((byte) chlcbb.getSelectedIndex());// ch
		bbuf.put((byte) vbcbb.getSelectedIndex());// vb
		bbuf.putInt(spinner.getValue());
		bbuf.put((byte) '#');
	}

	@Override
	public void output(BufferedWriter bw) throws IOException {
		String key = prekey();

		int clk = args[0].length;
		int chlr = args[0][0].length;
		int vbc = args[0][0][0].length;

		int chlnumr = args.length;
		// Writes one key=value line per volt base and a blank line after each channel's group.
		// Channel-count index 1 goes through write2CHInfos and the others through
		// write4CH_1CHInfos.
		for (int k = 0; k < chlnumr; k++) {
			for (int m = 0; m < clk; m++) {
				for (int i = 0; i < chlr; i++) {
					for (int j = 0; j < vbc; j++) {
						if (k == 1) {
							write2CHInfos(bw, key, k, m, i, j);
						} else {
							if (i >= SmartTuneFunction.chls.length) {
								continue;
							}
							write4CH_1CHInfos(bw, key, k, m, i, j);
						}
					}
					bw.write("\r\n");
				}
			}
		}
	}

	/**
	 * Builds prekey, then the chlnums entry, clock, channel and IntVolt text joined by
	 * underscores, then "=", the cell value and ";".
	 */
	private void write2CHInfos(BufferedWriter bw, String key, int k, int m,
			int i, int j) throws IOException {
		bw.write(key);
		bw.write(String.valueOf(SmartTuneFunction.chlnums[k]));
		bw.write("_");
		bw.write(String.valueOf(SmartTuneFunction.clcs[m]));
		bw.write("_");
		bw.write(String.valueOf(SmartTuneFunction.chls[i]));
		bw.write("_");
		bw.write(td.getIntVolts()[j].toString());

		bw.write("=");
		bw.write(String.valueOf(args[k][m][i][j]));
		bw.write(";");
		bw.write("\r\n");
	}

	/**
	 * Writes the same line form as write2CHInfos.
	 */
	private void write4CH_1CHInfos(BufferedWriter bw, String key, int k, int m,
			int i, int j) throws IOException {
		bw.write(key);
		bw.write(String.valueOf(SmartTuneFunction.chlnums[k]));
		bw.write("_");
		bw.write(String.valueOf(SmartTuneFunction.clcs[m]));
		bw.write("_");
		bw.write(String.valueOf(SmartTuneFunction.chls[i]));
		bw.write("_");
		bw.write(td.getIntVolts()[j].toString());

		bw.write("=");
		bw.write(String.valueOf(args[k][m][i][j]));
		bw.write(";");
		bw.write("\r\n");
	}

	@Override
	public void input(String pre, int v) throws IOException {
		int i, j, k, m;
		i = j = k = m = 0;

		// Reads the words after the first pklen characters. Each fineWord result is used as an
		// array index, and any negative result makes the line be ignored.
		StringRoller sr = new StringRoller(pre, pklen);

		sr.nextWord();
		i = sr.fineWord(SmartTuneFunction.chlnums);

		sr.nextWord();
		m = sr.fineWord(SmartTuneFunction.clcs);

		// For channel-count index 1, the roller advances with next2Words instead of nextWord
		// before reading the channel word.
		if (i == 1) {
			sr.next2Words();
			k = sr.fineWord(SmartTuneFunction.chls);
		} else {

			sr.nextWord();
			k = sr.fineWord(SmartTuneFunction.chls);
		}
		sr.nextWord();
		j = sr.fineWord(td.getIntVolts());

		if (i < 0) {
			return;
		}
		if (m < 0) {
			return;
		}
		if (k < 0) {
			return;
		}
		if (j < 0) {
			return;
		}
		// Here i is the channel count, m the clock, k the channel and j the volt base, which
		// matches the layout of args.
		args[i][m][k][j] = v;
	}

	@Override
	public int parse(byte[] arr, int ptr) {
		// Masking with 0xff reads each index byte as 0 to 255.
		int chlnum = arr[ptr++] & 0xff;
		int clk = arr[ptr++] & 0xff;
		int chl = arr[ptr++] & 0xff;
		int vb = arr[ptr++] & 0xff;

		int v = EndianUtil.nextIntB(arr, ptr);

		DBG.dbgln(getClass().getName() + ": " + id + " " + chlnum + " " + clk
				+ " " + chl + " " + vb + " " + v);

		// ptr moves past all eight bytes before the range checks, so an out-of-range record is
		// skipped without losing position for the next one. For example, ptr 10 returns 18 either
		// way.
		ptr += 4;
		if (chlnum < 0 || chlnum >= args.length) {
			return ptr;
		}
		if (clk < 0 || clk >= args[0].length) {
			return ptr;
		}
		if (chl < 0 || chl >= args[0][0].length) {
			return ptr;
		}
		if (vb < 0 || vb >= args[0][0][0].length) {
			return ptr;
		}
		args[chlnum][clk][chl][vb] = v;

		return ptr;
	}

}
