/*
 * Keeps coarse-gain calibration values in a four-level table indexed by channel-count mode, clock,
 * channel and voltbase, and edits them through two rows of widgets. create must run first, since
 * spinupdate, spinstore, packJob and onVoltbaseChange read or set its combos and spinners. Row 0
 * covers channel 0 with the selected clock; row 1 covers channel 1 and always uses clock index 0.
 * Values move between the table and a text file through input and output, come in from the device
 * through parse, and go out as one record built by packJob.
 */
package com.brinodex.uppersoft.dso.adjust.detail.espin;

import com.brinodex.uppersoft.dso.adjust.ESpin;
import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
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

public class CoarseGain extends AbstractAdjustCMDType{
	/**
	 * Positions in these arrays are the first two table indexes, and the strings form parts of the
	 * file keys.
	 */
	public static final String[] CoarseGainclocks=new String[]{"800M","1G"};
	public static final String[] CoarseGainchlnums=new String[]{"2ch","1ch"};

	/* [chlnum][clock][channel][voltbase] */
	private int[][][][] args;

	private final int clock_800M=0;
	private ESpin spinner0, spinner1;
	private JComboBox chlcbb0, chlcbb1,vbcbb0,vbcbb1,chlnumcbb,clock_cbb;
	private JLabel lb;
	
	public CoarseGain(SmartTuneFunction td) {
		super(td, 8);
		// Table size is 2 modes by 2 clocks by SmartTuneFunction.chls.length channels by td.vlen
		// voltbases.
		args=new int[CoarseGainchlnums.length][CoarseGainclocks.length][SmartTuneFunction.chls.length][td.vlen];
	}
	@Override
	public String prekey() {
		// Prefix of every file key; output adds mode, clock, channel and voltbase separated by
		// underscores.
		return "$auto_self_cal coarsegain_";
	}
	@Override
	public void create(Container base) {
		JPanel pan_0=new JPanel();
		pan_0.setPreferredSize(new Dimension(650,40));
		// One FlowLayout instance is shared by all three panels.
		FlowLayout f=new FlowLayout(FlowLayout.LEADING);
		pan_0.setLayout(f);
		
		JPanel pan_1=new JPanel();
		pan_1.setPreferredSize(new Dimension(650,40));
		pan_1.setLayout(f);
		
		JPanel pan_2=new JPanel();
		pan_2.setPreferredSize(new Dimension(650,40));
		pan_2.setLayout(f);	
		
		base.add(pan_0);
		base.add(pan_1);
		base.add(pan_2);
		
		
		chlnumcbb = new JComboBox(CoarseGainchlnums);
		chlnumcbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(!isListening()){
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setListening(false);
					int idx=chlnumcbb.getSelectedIndex();
					setListening(true);
					chlnumcbbchange(idx);
				}
			}
		});
		pan_0.add(chlnumcbb);
		JLabel cl = new JLabel("Clock:");
		pan_0.add(cl);
		clock_cbb = new JComboBox(CoarseGainclocks);
		new ComboboxMouseWheelSupport(clock_cbb);
		pan_0.add(clock_cbb);
		clock_cbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(!isListening()){
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setListening(false);
					int idx=clock_cbb.getSelectedIndex();
					setListening(true);
					// A clock change runs the same chlnumcbbchange refresh, passing the clock
					// index as its argument.
					chlnumcbbchange(idx);
				
				}
			}
		});
		
		chlcbb0=new JComboBox(SmartTuneFunction.chl1);
		chlcbb0.setPreferredSize(new Dimension(110,28));
		pan_0.add(chlcbb0);
		// The last argument is the channel row: 0 for the first row, 1 for the second.
		vbcbb0=createVBCBB(pan_0,chlcbb0,0);
		spinner0=createESpin(pan_0,0);

		JLabel cl2 = new JLabel("Clock:");
		pan_1.add(cl2);
		JComboBox clock_cbb2 = new JComboBox(SmartTuneFunction.clcs);
		pan_1.add(clock_cbb2);
		chlcbb1=new JComboBox(SmartTuneFunction.chl2);
		chlcbb1.setPreferredSize(new Dimension(110,28));
		pan_1.add(chlcbb1);
		vbcbb1=createVBCBB(pan_1,chlcbb1,1);
		spinner1=createESpin(pan_1,1);
		
		lb=new JLabel();
		pan_2.add(lb);
	}
	
	/**
	 * Starts at td's voltbase index for the current channel; on a change it records the row's
	 * channel and calls vbchange with both combos.
	 */
	protected JComboBox createVBCBB(Container base,final JComboBox chlcbb,final int chidx){
		final JComboBox vbcbb = new JComboBox(td.getIntVolts());
		int initIdx = td.getVBIndexForChannel(td.getCurrentChannel());
		vbcbb.setSelectedIndex(initIdx);
		vbcbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(!isListening()){
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Set before vbchange so that packJob then builds its record from this row's
					// voltbase and spinner.
					selectCHidx=chidx;
					vbchange(vbcbb, chlcbb);				
				}
			}
		});
		vbcbb.setMaximumRowCount(20);
		new ComboboxMouseWheelSupport(vbcbb);
		base.add(vbcbb);
		return vbcbb;		
	}

	/**
	 * Channels other than 0 and 1 are ignored.
	 */
	@Override
	public void onVoltbaseChange(int channel,int idx){
		switch(channel){
		case 0:
			vbcbb0.setSelectedIndex(idx);
			break;
		case 1:
			vbcbb1.setSelectedIndex(idx);
			break;
		}
	}

	@Override
	public void spinupdate() {
		// With "1ch", "1G" and voltbase index 3 in row 0, this reads args[1][1][0][3].
		int v0=args[chlnumcbb.getSelectedIndex()][clock_cbb.getSelectedIndex()][0][vbcbb0.getSelectedIndex()];
		spinner0.setValue(v0);
		// Row 1 always reads from clock index 0, whatever clock_cbb shows.
		int v1=args[chlnumcbb.getSelectedIndex()][0][1][vbcbb1.getSelectedIndex()];
		spinner1.setValue(v1);
	}
	@Override
	public void spinstore() {
		// Mirrors spinupdate, writing both spinner values back to the same table cells.
		args[chlnumcbb.getSelectedIndex()][clock_cbb.getSelectedIndex()][0][vbcbb0.getSelectedIndex()]=spinner0.getValue();
		args[chlnumcbb.getSelectedIndex()][0][1][vbcbb1.getSelectedIndex()]=spinner1.getValue();
	}

	@Override
	public void packJob(ByteBuffer bbuf) {
		/* the second channel always uses the first clock */
		int clock_cbb_idx = this.selectCHidx==0?clock_cbb.getSelectedIndex():0;
		// Record: header bytes, id, mode, clock, channel and voltbase indexes as single bytes, the
		// int value, then a fixed end byte.
		bbuf.put(CommunicateProtocol.pre);
		/* type, channel number, clock, channel, voltbase, value */
		bbuf.put((byte)id);
		bbuf.put((byte)chlnumcbb.getSelectedIndex());
		bbuf.put((byte)clock_cbb_idx);
		bbuf.put((byte)selectCHidx);
		bbuf.put((byte)(selectCHidx==0?vbcbb0.getSelectedIndex():vbcbb1.getSelectedIndex()));
		bbuf.putInt(selectCHidx==0?spinner0.getValue():spinner1.getValue());
		bbuf.put((byte)35);
	}
	@Override
	public void input(String pre, int v) throws IOException {
		int k = 0,j=0,m=0,i=0;/*chlidx, vbidx, clockidx, chlnumidx*/
		StringRoller sr = new StringRoller(pre, pklen);
		sr.nextWord();
		i = sr.fineWord(CoarseGainchlnums);
		sr.nextWord();
		m = sr.fineWord(CoarseGainclocks);
		if(i==1){
			sr.nextWord();
			k = sr.fineWord(SmartTuneFunction.chls);
		}else{
			sr.nextWord();
			k = sr.fineWord(SmartTuneFunction.chls);
		}
		sr.nextWord();
		j = sr.fineWord(td.getIntVolts());
		// Every word is read before the checks, so any unmatched word gives a negative index and
		// the value is dropped.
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
		args[i][m][k][j]=v;
	}
	/**
	 * Walks mode, clock, channel and voltbase in that order, writing one key=value line per cell
	 * and a blank line after each channel.
	 */
	@Override
	public void output(BufferedWriter bw) throws IOException {
		String key = prekey();
		int clk = args[0].length;
		int chlr = args[0][0].length;
		int vbc = args[0][0][0].length;
		int chlnumr=args.length;
		for(int k=0;k<chlnumr;k++){
		for (int m = 0; m < clk; m++) {		
			for (int i = 0; i < chlr; i++) {
				// The break leaves the channel loop, so for the 1G clock or 1ch mode only channel
				// 0 is written; with 2ch and 800M all channels are written.
				if((m == 1 && i == 1)||(k == 1 && i == 1)){/*no CH2 with the 1G clock or with 1ch*/
					break;
				}
				for (int j = 0; j < vbc; j++) {
					if (i < SmartTuneFunction.chls.length) {
						write4CH_1CHInfos( bw,  key,  k,  m,  i,  j);}
				}
				bw.write("\r\n");
			}
		}
		}
	}
	/**
	 * Builds a line such as "<prefix>2ch_800M_<channel>_<volt>=<value>;" that input can read back.
	 */
	private void write4CH_1CHInfos(BufferedWriter bw, String key, int k, int m, int i, int j) throws IOException {
		bw.write(key);{
			bw.write(String.valueOf(CoarseGainchlnums[k]));
			bw.write("_");
			bw.write(String.valueOf(CoarseGainclocks[m]));
			bw.write("_");
			bw.write(String.valueOf(SmartTuneFunction.chls[i]));
			bw.write("_");
			bw.write(td.getIntVolts()[j].toString());
		}
		bw.write("=");
		bw.write(String.valueOf(args[k][m][i][j]));
		bw.write(";");
		bw.write("\r\n");
	}
	@Override
	public int parse(byte[]arr,int ptr){
		// Masking gives 0 to 255, so only the upper-bound checks below can reject an index byte.
		int i = arr[ptr++]&0xFF;
		int m = arr[ptr++]&0xFF;
		int k = arr[ptr++]&0xFF;
		int j = arr[ptr++] & 0xFF;
		int v = EndianUtil.nextIntB(arr, ptr);
		DBG.dbgln( getClass().getName() + ": " + id+" "+i+" "+m+" "+k+" "+j+" "+v);
		ptr += 4;
		// An out-of-range index skips the store, but ptr has already moved past all 8 bytes, so
		// the caller stays aligned on the next record.
		if(i<0 || i>=args.length){
			return ptr;
		}
		if(m<0 || m>=args[0].length){
			return ptr;
		}
		if(k<0 || k>=args[0][0].length){
			return ptr;
		}
		if(j<0 || j>=args[0][0][0].length){
			return ptr;
		}
		args[i][m][k][j] = v;
		return ptr;
	}
	
	@Override
	public void onSampleRateChange(SampleRate sr) {
		if(sr==null)
			return;
		// Relies on enum declaration order: rates declared before SAMPLE_100M show the red
		// warning, and the others clear the label.
		if(sr.ordinal()<SampleRate.SAMPLE_100M.ordinal()){
			lb.setForeground(Color.RED);
			lb.setText("采样率 >100M的情况不可调");
		}else{
			lb.setText("");
		}
	}
	
	@Override
	public String toString()
	{
		return "Internal.CMDType."+"CoarseGain";
	}
}
