/*
 * Full-scale calibration command, id 14, keeping one value per channel-count mode and clock,
 * edited through mode and clock boxes and a spinner limited to 0..63. spinupdate and spinstore
 * move the value between the table and the spinner for the current selection, and a spinner change
 * calls td.apply. output writes every cell as a text line keyed by prefix, mode and clock, and
 * input reads those keys back; parse fills cells from device bytes and packJob sends the current
 * selection.
 */
package com.brinodex.uppersoft.dso.adjust.detail_f4;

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

public class FullScale_f4 extends AbstractAdjustCMDType {

	/**
	 * Cells stay 0 until input or parse sets them.
	 */
	private int[][] args;// chnums-clock

	protected JComboBox chlnumcbb;
	
	protected JComboBox clock_cbb;

	private JSpinner spinner;

	public FullScale_f4(SmartTuneFunction td) {
		super(td, 14);
		this.args = new int[SmartTuneFunction.channelnums.length][SmartTuneFunction.clocks.length];
		 
	}

	@Override
	public String prekey() {
		return "$auto_self_cal full_scale_";
	}
 
	@Override
	public void create(Container base) {
		chlnumcbb = new JComboBox(SmartTuneFunction.channelnums);
		chlnumcbb.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (!isListening()) {
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					int idx = chlnumcbb.getSelectedIndex();
					// The mode box reports through chlnumcbbchange and the clock box through
					// cbbchange.
					chlnumcbbchange(idx);
				}
			}
		});
		new ComboboxMouseWheelSupport(chlnumcbb);
		base.add(chlnumcbb);

		JLabel cl = new JLabel("Clock:");
		base.add(cl);

		clock_cbb = new JComboBox(SmartTuneFunction.clocks);
		clock_cbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (!isListening()) {
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					int idx = clock_cbb.getSelectedIndex();
					cbbchange(idx);
				}
			}
		});
		new ComboboxMouseWheelSupport(clock_cbb);
		base.add(clock_cbb);
		
		 final JLabel l0 =new JLabel("0<=");
		 base.add(l0);

		// Starts at 1 with a range of 0..63 in steps of 1, matching the bound labels beside it.
		SpinnerNumberModel sm=new SpinnerNumberModel(1, 0, 63, 1);
		spinner = new JSpinner(sm);
		spinner.setPreferredSize(new Dimension(70, 30));
		base.add(spinner);
		final JLabel l1 =new JLabel("<=63");
		base.add(l1);
		
		spinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (!isListening()) {
					return;
				}
				// Only applies the value; the table is written by spinstore.
				td. apply();
			}
		});
		
	}

	/**
	 * chlnums change
	 * @param openChlNum
	 */
	@Override
	public void onChlnumsChange(int openChlNum) {
		// Open count 2 selects index 1, count 1 selects index 2, and any other count selects index
		// 0.
		int idx = 0;
		if(openChlNum==2) {
			idx=1;
		}else if(openChlNum==1) {
			idx=2;
		}
		chlnumcbb.setSelectedIndex(idx);
	}

	
	
	@Override
	public void spinupdate() {
		int v = args[chlnumcbb.getSelectedIndex()][clock_cbb.getSelectedIndex()];
		spinner.setValue(v);
	}

	@Override
	public void spinstore() {
		// The cast holds because the SpinnerNumberModel was built from int values, so it holds
		// Integer values.
		args[chlnumcbb.getSelectedIndex()][clock_cbb.getSelectedIndex()] = (Integer) spinner.getValue();
	}
 
 
	@Override
	public void packJob(ByteBuffer bbuf) {
		// Packet: pre, id, mode index, clock index, the value as a four-byte int, then byte 35.
		bbuf.put(CommunicateProtocol.pre);
		bbuf.put((byte) id);
		bbuf.put((byte) chlnumcbb.getSelectedIndex());
		bbuf.put((byte) clock_cbb.getSelectedIndex());
		bbuf.putInt(((Integer) spinner.getValue()).intValue());
		bbuf.put((byte) 35);
		System.out.println("chnum:" + SmartTuneFunction.channelnums[chlnumcbb.getSelectedIndex()] + "," 
				+ SmartTuneFunction.clocks[clock_cbb.getSelectedIndex()]+",v:" + spinner.getValue());
	}
	

	@Override
	public void output(BufferedWriter bw) throws IOException {
		String key = prekey();
		int chlnumr = args.length;
		int clk=args[0].length;
		// Each cell becomes "prefix, mode, _, clock, =, value;" followed by CRLF, with a blank
		// line after each mode's block.
		for (int i = 0; i < chlnumr; i++) {
			for (int j = 0; j < clk; j++) {
				bw.write(key);
				bw.write(String.valueOf(SmartTuneFunction.channelnums[i]));
				bw.write("_");
				bw.write(String.valueOf(SmartTuneFunction.clocks[j]));
				bw.write("=");
				bw.write(String.valueOf(args[i][j]));
				bw.write(";");
				bw.write("\r\n");
			}
			bw.write("\r\n");
		}
	}

	@Override
	public void input(String pre, int v) throws IOException {

		int j=0;
		int i =0;
		// The key after the prefix is read as a mode word then a clock word; an unmatched word
		// drops the entry.
		StringRoller sr = new StringRoller(pre, pklen);
		
		sr.nextWord();
		i = sr.fineWord(SmartTuneFunction.channelnums);
		sr.nextWord();
		j = sr.fineWord(SmartTuneFunction.clocks);
		
		if (i < 0) {
			return;
		}
		if (j < 0) {
			return;
		}
		args[i][j] = v;
	}

	@Override
	public int parse(byte[] arr, int ptr) {
		// Reads two masked index bytes and a four-byte value, advancing ptr by six whether or not
		// the indices are in range.
		int chlnum = arr[ptr++] & 0x00ff;
		int clk = arr[ptr++] & 0x00ff;
		int v = EndianUtil.nextIntB(arr,ptr);
		DBG.dbgln(this.getClass().getName() + ": " + id + " " + chlnum + " " +clk+ " " + v);
		ptr+=4;
		if (chlnum < 0 || chlnum >= args.length) {
			return ptr;
		}
		if (clk < 0 || clk >= args[0].length) {
			return ptr;
		}
		
		args[chlnum][clk] = v;
		
		return ptr;
	}

	@Override
	public String toString() {
		return "Internal.CMDType.FullScale";
	}

}
