/*
 * Keeps a four-level table of calibration values, indexed by channel-count mode, clock, channel
 * row and volt-base index, and builds a Swing panel to edit it. The first row holds the mode and
 * clock boxes, each channel row has a volt-base box and an ESpin, and a last row holds a status
 * label. Picking a row's volt base records that row as selectCHidx, reloads every spinner from the
 * table and applies; spinstore and packJob then act on that row. parse fills the table from device
 * bytes and input fills it from text keys. create must run before any method that reads the
 * widgets.
 */
package com.brinodex.uppersoft.dso.adjust.detail_f4;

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
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class DefaultAbsCMDType_f4 extends AbstractAdjustCMDType {
	private final int ch1 = 0;
	private final int ch2 = 1;
	private final int ch3 = 2;
	/**
	 * Index of the fourth row; rows with a higher index are shown only in the 2CH mode.
	 */
	private final int ch4 = 3;

	protected ESpin[] spinner;
	/**
	 * Sized [channelnums][clocks][channels_f4][td.vlen]; cells stay 0 until input or parse fills
	 * them.
	 */
	protected int[][][][] args;// chnums-clock-chls-vbidx

	protected JComboBox chlnumcbb;
	protected JComboBox[] vbcbb;

	protected JComboBox clock_cbb;

	protected JLabel lb;

	/**
	 * Index of the 2CH entry in channelnums; that mode names rows from channels_f4 and folds rows
	 * onto channels.
	 */
	private final int chlnum_2CH = 1;
	protected JLabel[] chlLabels;


	public DefaultAbsCMDType_f4(SmartTuneFunction td,int id) {
		super(td,id);
		this.args = new int[SmartTuneFunction.channelnums.length][SmartTuneFunction.clocks.length][SmartTuneFunction.channels_f4.length][td.vlen];
	}

	@Override
	public void create(Container base) {
		FlowLayout f = new FlowLayout(FlowLayout.TRAILING);
		// One row per channels_f4 entry plus one for the status label; row 0 also carries the mode
		// and clock boxes ahead of the first channel.
		JPanel[] rowPane = new JPanel[SmartTuneFunction.channels_f4.length+1];
		final int rlen = rowPane.length;
		for (int i = 0; i < rlen; i++) {
			rowPane[i] = new JPanel();
			rowPane[i].setPreferredSize(new Dimension(650, 40));
			rowPane[i].setLayout(f);
			base.add(rowPane[i]);
		}

		chlnumcbb = new JComboBox(SmartTuneFunction.channelnums);
		chlnumcbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (!isListening()) {
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {

					// Listening is off while rows are relabelled and hidden, so the widget changes
					// don't fire listeners; chlnumcbbchange then runs with listening back on.
					setListening(false);

					refresh_byChannelnum();

					setListening(true);

					chlnumcbbchange();
				}
			}

		});
		new ComboboxMouseWheelSupport(chlnumcbb);
		rowPane[0].add(chlnumcbb);

		JLabel cl = new JLabel("Clock:");
		rowPane[0].add(cl);

		clock_cbb = new JComboBox(SmartTuneFunction.clocks);
		new ComboboxMouseWheelSupport(clock_cbb);
		rowPane[0].add(clock_cbb);

		clock_cbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (!isListening()) {
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setListening(false);
					int idx = clock_cbb.getSelectedIndex();

					setListening(true);

					chlnumcbbchange(idx);
				}
			}
		});

		chlLabels = new JLabel[SmartTuneFunction.channels_f4.length];
		vbcbb = new JComboBox[SmartTuneFunction.channels_f4.length];
		spinner = new ESpin[SmartTuneFunction.channels_f4.length];
		int len = rowPane.length;
		// Stops before the last row, which is kept for the status label.
		for (int i = 0; i < len && i != len - 1; i++) {
			chlLabels[i] = new JLabel(SmartTuneFunction.channels_f4[i]);
			chlLabels[i].setPreferredSize(new Dimension(75, 28));
			rowPane[i].add(chlLabels[i]);
			vbcbb[i] = createVBCBB(rowPane[i], i);
			spinner[i] = createESpin(rowPane[i], i);
		}
		lb = new JLabel();
		rowPane[rlen-1].add(lb);
		
		// Sets row labels and visibility for the initially selected mode.
		refresh_byChannelnum();
	}

	private void refresh_byChannelnum() {
		// 2CH names every row from channels_f4; other modes hide rows past ch4 and name the first
		// four from channels.
		if (chlnumcbb.getSelectedIndex() == chlnum_2CH) {// 2CH
			for (int i = 0; i < SmartTuneFunction.channels_f4.length; i++) {
				if (i > ch4) {
					vbcbb[i].setVisible(true);
					spinner[i].setVisible(true);
				}
				chlLabels[i].setText(SmartTuneFunction.channels_f4[i]);
			}
		} else {
			for (int i = 0; i < SmartTuneFunction.channels_f4.length; i++) {
				if (i > ch4) {
					chlLabels[i].setText("");
					vbcbb[i].setVisible(false);
					spinner[i].setVisible(false);
				} else {
					chlLabels[i].setText(SmartTuneFunction.channels[i]);
				}
			}
		}
	}

	/**
	 * Folds a row index onto a channel: 1 and 3 give 1, 2 and 4 give 2, 5 gives 3, anything else
	 * is returned unchanged; e.g. row 4 gives channel 2.
	 */
	private int simplify_CH_ADC_to_CH(int chidx) {
		switch (chidx) {
		case 1:
		case 3:
			chidx = 1;
			break;
		case 2:
		case 4:
			chidx = 2;
			break;
		case 5:
			chidx = 3;
			break;
		default:
			break;
		}
		return chidx;
	}

	protected JComboBox createVBCBB(Container base, final int idx) {
		final JComboBox vbcbb = new JComboBox(td.getIntVolts());
		// The starting volt base comes from the row's channel: folded in 2CH mode, so rows that
		// share a channel start alike, and for the rows after the fourth, which only 2CH shows.
		int initIdx = td.getVBIndexForChannel(chlnumcbb.getSelectedIndex() == chlnum_2CH || idx > ch4
				? simplify_CH_ADC_to_CH(idx) : idx);
		vbcbb.setSelectedIndex(initIdx);
		vbcbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (!isListening()) {
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Remembers the row so spinstore and packJob write that row's value.
					selectCHidx = idx;
					vbchange(vbcbb, idx);
				}
			}
		});
		vbcbb.setMaximumRowCount(20);
		new ComboboxMouseWheelSupport(vbcbb);
		base.add(vbcbb);
		return vbcbb;
	}

	protected void vbchange(final JComboBox vbcbb, int chidx) {
		int vb = vbcbb.getSelectedIndex();
		// Listening is off so the spinner updates below don't trigger listeners; the volt base is
		// then reported to td, folded to a channel in 2CH mode, e.g. row 3 is reported as channel
		// 1.
		setListening(false);
		spinupdate();
		td.apply();

		// A selected index of -1 means nothing is selected, so td is not updated.
		if (vb >= 0 && chidx >= 0) {
			if (chlnumcbb.getSelectedIndex() == chlnum_2CH) {
				chidx = simplify_CH_ADC_to_CH(chidx);
			}
			td.updateVBIndexChange(chidx, vb);
		}
		setListening(true);
	}

	/**
	 * vb change
	 * 
	 * @param channel
	 * @param idx
	 */
	@Override
	public void onVoltbaseChange(int channel, int idx) {
		// In 2CH mode rows don't map one-to-one onto channels, so outside volt-base changes are
		// ignored; otherwise the channel is used directly as the row index.
		if (chlnumcbb.getSelectedIndex() == chlnum_2CH) {
			return;
		}
		vbcbb[channel].setSelectedIndex(idx);
	}

	/**
	 * chlnums change
	 * 
	 * @param openChlNum
	 */
	@Override
	public void onChlnumsChange(int openChlNum) {
		int idx = 0;
		// Matches the count against the leading digit of each channelnums entry; the last match
		// wins and no match leaves index 0.
		for (int i = 0; i < SmartTuneFunction.channelnums.length; i++) {
			String chnum = SmartTuneFunction.channelnums[i].substring(0, 1);
			int num = Integer.parseInt(chnum);
			if (openChlNum == num) {
				idx = i;
			}
		}
		chlnumcbb.setSelectedIndex(idx);
	}

	@Override
	public void spinupdate() {
		int chls = SmartTuneFunction.channels_f4.length;
		for (int chidx = 0; chidx < chls; chidx++) {
			int chnumid = chlnumcbb.getSelectedIndex();
			// Each row reads the cell for the current mode, clock and its own volt base; outside
			// 2CH only rows up to ch4 are written, so hidden rows keep their old spinner value.
			int v = args[chnumid][clock_cbb.getSelectedIndex()][chidx][vbcbb[chidx].getSelectedIndex()];
			if (chnumid == chlnum_2CH) {
				spinner[chidx].setValue(v);
			} else {
				if (chidx <= ch4) {
					spinner[chidx].setValue(v);
				}
			}
		}
	}

	@Override
	public void spinstore() {
		// Writes only the row last picked in a volt-base box.
		args[chlnumcbb.getSelectedIndex()][clock_cbb.getSelectedIndex()][selectCHidx][vbcbb[selectCHidx]
				.getSelectedIndex()] = spinner[selectCHidx].getValue();
	}

	/**
	 * sample rate change
	 * 
	 * @param sr
	 */
	@Override
	public void onSampleRateChange(SampleRate sr) {
		if (sr == null) {
			return;
		}
		// Rates whose enum ordinal is below SAMPLE_100M get a red label saying adjustment is not
		// possible above 100M; other rates clear it.
		if (sr.ordinal() < SampleRate.SAMPLE_100M.ordinal()) {
			lb.setForeground(Color.RED);
			lb.setText("采样率 >100M的情况不可调");
		} else {
			lb.setText("");
		}
	}

	/**
	 * Maps a row to an ADC channel ordinal by the leading digit of the selected mode: modes 1, 3
	 * and 4 keep the row, mode 2 picks a CHS pair that depends on which lower channels are open,
	 * and any other digit gives -1.
	 */
	private int getADC_CH__from_CH(int selectCHidx) {
		String cn = (String) chlnumcbb.getSelectedItem();
		cn = cn.substring(0, 1);
		int channelNum = Integer.parseInt(cn);
		int ch_ADC = -1;
		switch (channelNum) {
		case 1:
		case 3:
		case 4:
			ch_ADC = selectCHidx;
			break;
		case 2:
			switch (selectCHidx) {
			case ch1:
				ch_ADC = SmartTuneFunction.CHS.ch1_adc1_2.ordinal();
				break;
			case ch2:
				if (td.isOpen(ch1)) {
					ch_ADC = SmartTuneFunction.CHS.ch2_adc3_4.ordinal();
				} else {
					ch_ADC = SmartTuneFunction.CHS.ch2_adc1_2.ordinal();
				}
				break;
			case ch3:
				if (td.isOpen(ch1) || td.isOpen(ch2)) {
					ch_ADC = SmartTuneFunction.CHS.ch3_adc3_4.ordinal();
				} else {
					ch_ADC = SmartTuneFunction.CHS.ch3_adc1_2.ordinal();
				}
				break;
			case ch4:
				ch_ADC = SmartTuneFunction.CHS.ch4_adc3_4.ordinal();
				break;
			default:
				break;
			}
			break;
		}
		return ch_ADC;
	}

	@Override
	public void packJob(ByteBuffer bbuf) {
		int ch_ADC = selectCHidx;
		// Packet: pre, id, mode index, clock index, row, volt-base index, the value as a four-byte
		// int, then byte 35.
		bbuf.put(CommunicateProtocol.pre);
		bbuf.put((byte) id);
		bbuf.put((byte) chlnumcbb.getSelectedIndex());
		bbuf.put((byte) clock_cbb.getSelectedIndex());
		bbuf.put((byte) ch_ADC);
		bbuf.put((byte) vbcbb[selectCHidx].getSelectedIndex());

		bbuf.putInt(spinner[selectCHidx].getValue());
		bbuf.put((byte) 35);
		DBG.outprintln("id:" + id + "," + "chnums:" + SmartTuneFunction.channelnums[chlnumcbb.getSelectedIndex()] + ","
				+ "clock:" + SmartTuneFunction.clocks[clock_cbb.getSelectedIndex()] + "," + "selidx:" + ch_ADC + ","
				+ "vb:" + td.getIntVolts()[vbcbb[selectCHidx].getSelectedIndex()] + "," + "v:"
				+ spinner[selectCHidx].getValue());
	}


	@Override
	public void output(BufferedWriter bw) throws IOException {

	}

	@Override
	public void input(String pre, int v) throws IOException {
		int k = 0;
		int j = 0;
		int m = 0;
		int i = 0;
		// The key after the prefix is read word by word as mode, clock, channel and volt base; 2CH
		// keys match the channel against channels_f4 with next2Words, other modes match one word
		// against channels.
		StringRoller sr = new StringRoller(pre, pklen);

		sr.nextWord();
		i = sr.fineWord(SmartTuneFunction.channelnums);

		sr.nextWord();
		m = sr.fineWord(SmartTuneFunction.clocks);

		if (i == chlnum_2CH) {
			sr.next2Words();
			k = sr.fineWord(SmartTuneFunction.channels_f4);
		} else {
			sr.nextWord();
			k = sr.fineWord(SmartTuneFunction.channels);
		}

		sr.nextWord();
		j = sr.fineWord(td.getIntVolts());// vb index

		// A negative index from fineWord means no match, and the whole entry is dropped.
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
		args[i][m][k][j] = v;
	}

	@Override
	public int parse(byte[] arr, int ptr) {
		// Each index byte is masked to 0..255 and the value is read by EndianUtil.nextIntB; e.g.
		// bytes 1, 0, 2, 3 and value v set args[1][0][2][3] = v.
		int chlnum = arr[ptr++] & 0x00ff;
		int clk = arr[ptr++] & 0x00ff;
		int chl = arr[ptr++] & 0x00ff;
		int vb = arr[ptr++] & 0x00ff;
		int v = EndianUtil.nextIntB(arr, ptr);
		DBG.dbgln(" id: " + id + " ,chlnum: " + chlnum + " ,clk: " + clk + " ,chl: " + chl + " ,vb: " + vb + " ,v: "
				+ v);
		// The pointer moves past all eight bytes before the range checks, so a rejected record
		// still leaves ptr at the next record.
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
