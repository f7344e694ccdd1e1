/*
 * Holds the device calibration settings for one machine and moves them between a Swing dialog, a
 * GBK text file and the device. The constructor builds an ordered list of six adjustment types,
 * picked by whether the machine reports four channels. The same list index drives the tab order,
 * the persisted tid and the dispatch of file keys and device records. open must run before any
 * sending method, because it supplies the TuneOperateDelegate that carries every packet and job.
 * Property events, device replies and tab changes are routed to all types or only to the selected
 * one in cmdt.
 */
package com.brinodex.uppersoft.dso.adjust;

import ch.ntb.usb.USBException;
import ch.ntb.usb.USBTimeoutException;

import com.brinodex.uppersoft.dso.adjust.aspect.ITuneFunction;
import com.brinodex.uppersoft.dso.adjust.aspect.Packable;
import com.brinodex.uppersoft.dso.adjust.aspect.TuneOperateDelegate;
import com.brinodex.uppersoft.dso.adjust.detail.ADCPhase;
import com.brinodex.uppersoft.dso.adjust.detail.FullScaleCH1;
import com.brinodex.uppersoft.dso.adjust.detail.FullScaleCH2;
import com.brinodex.uppersoft.dso.adjust.detail.espin.AbstractAdjustCMDType;
import com.brinodex.uppersoft.dso.adjust.detail.espin.CoarseGain;
import com.brinodex.uppersoft.dso.adjust.detail.espin.ZeroAmplitude;
import com.brinodex.uppersoft.dso.adjust.detail.espin.ZeroCompensation;
import com.brinodex.uppersoft.dso.adjust.detail_f4.CoarseGain_f4;
import com.brinodex.uppersoft.dso.adjust.detail_f4.FullScale_f4;
import com.brinodex.uppersoft.dso.adjust.detail_f4.ReserveCustom;
import com.brinodex.uppersoft.dso.adjust.detail_f4.ZeroAmplitude_f4;
import com.brinodex.uppersoft.dso.adjust.detail_f4.ZeroCompensation_f4;
import com.brinodex.uppersoft.dso.adjust.util.Pack_Save;
import com.brinodex.uppersoft.dso.adjust.util.Pack_startDBG;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.machine.MachineInfoSmart;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit_I;
import com.brinodex.uppersoft.vds.core.sample.SampleRate;
import com.brinodex.uppersoft.vds.core.tune.IntVolt;
import com.brinodex.uppersoft.vds.core.tune.StringRoller;
import com.brinodex.uppersoft.vds.util.Pref;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileSystemView;

public class SmartTuneFunction implements PropertyChangeListener, ITuneFunction {
	/**
	 * Its six constants follow the same order as the channels_f4 labels.
	 */
	public enum CHS {
		ch1_adc1_2, ch2_adc1_2,

		ch3_adc1_2, ch2_adc3_4, ch3_adc3_4, ch4_adc3_4,
	}

	public static final String[] channels_f4 = { "ch1_adc12",
			"ch2_adc12", "ch3_adc12", "ch2_adc34",
			"ch3_adc34", "ch4_adc34"
	};

	public static final String[] channels = { "CH1",
			"CH2", "CH3", "CH4" };

	/**
	 * chlnums, clcs and chls are the word lists that test matches against.
	 */
	public static final String[] channelnums = { "4ch", "2ch", "1ch" };
	public static final String[] clocks = { "800M", "1G" };
	public static final String[] clcs = { "800M" };
	public static final String[] chls = { "CH1", "CH2" };

	public static final String[] chlnums = { "2ch" };

	public static final String[] adcphases = { "270", "180", "90", "0" };

	public static final String[] chl1 = { "CH1" };
	public static final String[] chl2 = { "CH2" };

	/**
	 * The path is relative, so the constructor resolves it against the working directory;
	 * save(String) instead writes this name under the chosen folder.
	 */
	public static final String txtrpath = "machine.txt";

	private SmartTuneDialog tunewnd;
	/**
	 * Index into cmdts of the selected tab; persist saves it, and the constructor resets it to 0
	 * when it is out of range.
	 */
	private int tid = 0;
	public int chidx = 0;
	/**
	 * Only while this is true do tune_chlnumsChange events reach the selected type.
	 */
	public boolean isListenChnum;
	private String fileChooserPath;

	/**
	 * Count of volt bases, taken from the first row of machine.intVOLTAGE only.
	 */
	public int vlen;

	public IntVolt[] ios;
	/**
	 * Localized tab titles, parallel to cmdts; output indexes it in step with cmdts, so
	 * localizeTitles must have filled it first.
	 */
	public String[] types;
	public String[] hl;
	public String[] rf;
	public String[] branches;

	/**
	 * Its order fixes the tab order, the meaning of tid and which type input tries first.
	 */
	private List<AbstractAdjustCMDType> cmdts;

	public AbstractAdjustCMDType cmdt;
	public TuneOperateDelegate tod;

	@Override
	public int getCurrentChannel() {
		return chidx;
	}

	@Override
	public void setCurrentChannel(int idx) {
		this.chidx = idx;
	}

	@Override
	public IntVolt[] getIntVolts() {
		return ios;
	}

	@Override
	public int getMaxSupportChannelNumber() {
		return channelNumber;
	}

	/**
	 * cmdts must be built before the tid check and before input, because both index or dispatch
	 * into the list.
	 */
	public SmartTuneFunction(Pref p,
			MachineInfoSmart machine) {
		int[] vbs = machine.intVOLTAGE[0];
		channelNumber = machine.getChannelNumbers();

		tid = p.loadInt("Tune.tid");
		chidx = p.loadInt("Tune.chidx");
		fileChooserPath = p.getProperty("Tune.fileChooserPath",
				getWindowsDeskPath());
		ResourceBundle bundle = I18nProvider.bundle();

		hl = load(bundle, "Internal.HL");
		branches = load(bundle, "Internal.branches");
		rf = load(bundle, "Internal.RF");

		vlen = vbs.length;
		ios = new IntVolt[vlen];

		for (int i = 0; i < vlen; i++) {
			ios[i] = new IntVolt(vbs[i]);
		}
		if (channelNumber == 4) {
			createAdjustCMDTypeLink_f4();
		} else {
			createAdjustCMDTypeLink_f2();
		}
		// With six types, a saved tid of 7 falls back to 0 here.
		if (tid >= cmdts.size())
			tid = 0;

		if (chidx >= channelNumber)
			chidx = 0;

		cmdt = cmdts.get(tid);

		File f = new File(txtrpath);
		// input returns silently when the file does not exist, so a first run keeps the defaults.
		input(f);
	}

	/**
	 * Two-channel set; tab positions and persisted tid values depend on this order.
	 */
	private void createAdjustCMDTypeLink_f2() {
		cmdts = new ArrayList<AbstractAdjustCMDType>();
		cmdts.add(new CoarseGain(this));
		cmdts.add(new ZeroAmplitude(this));
		cmdts.add(new ZeroCompensation(this));

		cmdts.add(new FullScaleCH2(this));
		cmdts.add(new FullScaleCH1(this));

		cmdts.add(new ADCPhase(this));
	}

	/**
	 * Four-channel set, used when the machine reports four channels.
	 */
	private void createAdjustCMDTypeLink_f4() {
		cmdts = new ArrayList<AbstractAdjustCMDType>();
		cmdts.add(new CoarseGain_f4(this));
		cmdts.add(new ZeroAmplitude_f4(this));
		cmdts.add(new ZeroCompensation_f4(this));

		cmdts.add(new FullScale_f4(this));
		cmdts.add(new ADCPhase(this));
		cmdts.add(new ReserveCustom(this));
	}

	public void persist(Pref p) {
		p.persistInt("Tune.tid", tid);
		p.persistInt("Tune.chidx", chidx);
		p.setProperty("Tune.fileChooserPath", fileChooserPath);
	}

	@Override
	public void contentUpdateWithoutSync() {
		for (AbstractAdjustCMDType aat : cmdts) {
			aat.contentUpdate();
		}
	}

	@Override
	public JTabbedPane createTabs(Container panel) {

		// Must come first, because the loop below iterates the titles this fills.
		localizeTitles(I18nProvider.bundle());

		final JTabbedPane jtp = new JTabbedPane();
		int pi = 0;

		for (String n : types) {
			final JPanel ctn = new JPanel();
			ctn.setPreferredSize(new Dimension(400, 300));

			// This local shadows the field, so building the tabs leaves the selected type
			// unchanged; pi pairs each title with the type at the same position.
			AbstractAdjustCMDType cmdt = cmdts.get(pi);

			cmdt.createContent(ctn);
			cmdt.contentUpdate();
			cmdt.type = n;

			jtp.addTab(n, ctn);
			pi++;
		}

		// Keeps cmdt and tid in step with the visible tab, so apply and the events act on the tab
		// the user sees.
		jtp.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int i = jtp.getSelectedIndex();
				cmdt = cmdts.get(i);
				tid = i;
			}
		});
		panel.add(jtp);
		// Selecting after the listener is attached means a restored tid above 0 also passes
		// through the listener.
		jtp.setSelectedIndex(tid);
		return jtp;
	}

	public int vbidx() {
		return Platform.getDataHouse().getWaveFormManager()
				.getWaveForm(chidx).getVoltbaseIndex();
	}

	@Override
	public void apply() {
		DBG.outprintln("apply ch:");
		cmdt.spinstore();
		tod.sendPackable(cmdt);
	}

	public void spinstore() {
		DBG.outprintln("spinstore");
		cmdt.spinstore();
	}

	@Override
	public void applyItem(int itemIndex) {
		DBG.outprintln("applyItem ch:");
		cmdt.spinstore();
		// The item index is set after spinstore and before the send, so the packet carries the
		// chosen item.
		cmdt.setSelectIndex(itemIndex);
		tod.sendPackable(cmdt);
	}

	@Override
	public void doselfcorrect() {
		tod.selfCalibration();
	}

	public void save2default() {
		tod.sendPackable(new Pack_Save(15, 1));
	}

	public void save2CurrentPropeties() {
		tod.sendPackable(new Pack_Save(7, 1));
	}

	@Deprecated
	public void save(File f) {
		tod.sendPackable(new Pack_Save(7, 1));
		output(f);
	}

	/**
	 * Tries to download the file from the device first; only if that returns false are the locally
	 * held values written as machine.txt in path.
	 */
	@Override
	public void save(String path) {
		boolean successful = doGetTxtFromMachine(path);
		if (!successful) {
			// fall back to writing the locally held values
			output(new File(path, txtrpath));
		}
	}

	@Override
	public void startDebug(boolean b) {
		tod.sendPackable(new Pack_startDBG(b));
	}

	/**
	 * Only the first call creates the dialog, registers the listener and takes tod; later calls
	 * just raise the window and ignore the new tod, though pcs is replaced each time.
	 */
	public void open(Window wnd, TuneOperateDelegate tod,
			PropertyChangeSupport pcs) {
		this.pcs = pcs;
		if (tunewnd == null) {
			tunewnd = new SmartTuneDialog(this, wnd);

			pcs.addPropertyChangeListener(this);
			this.tod = tod;
		} else
			tunewnd.toFront();
	}

	/**
	 * Clearing tunewnd lets the next open build a new dialog; tod is kept.
	 */
	@Override
	public void release() {
		if (pcs != null)
			pcs.removePropertyChangeListener(this);
		tunewnd = null;
	}

	/**
	 * Sample-rate changes go to every type, while voltbase and channel-count changes go only to
	 * the selected one.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String pn = evt.getPropertyName();

		if (pn.equals("SampleRateChange")) {
			SampleRate sr = (SampleRate) evt.getNewValue();

			for (AbstractAdjustCMDType cmdt : cmdts) {
				cmdt.onSampleRateChange(sr);
			}
		} else if (pn.equals("tune_vbbChange")) {
			ChannelInfo ci = (ChannelInfo) evt.getNewValue();
			int channel = ci.getNumber();
			int idx = ci.getVoltbaseIndex();

			cmdt.onVoltbaseChange(channel, idx);
		} else if (pn.equals("tune_chlnumsChange")) {
			if (isListenChnum) {
				int openChlNum = Platform.getDataHouse()
						.getWaveFormManager().getOnWaveForms();
				cmdt.onChlnumsChange(openChlNum);
			}
		}
	}

	/**
	 * Each type's block starts with a // title line, and the version and series lines start with
	 * @, so input skips all of them when reading the file back.
	 */
	private void output(File f) {
		try {
			BufferedWriter bw = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(f),
							"GBK"));

			int i = 0;
			for (AbstractAdjustCMDType cmdt : cmdts) {
				bw.write("//");
				bw.write(types[i]);
				bw.write("\r\n");
				cmdt.output(bw);
				bw.write("\r\n");
				i++;
			}
			bw.write("\r\n");
			bw.write("\r\n");
			bw.write("@0version=" + m_version
					+ ";//版本信息（中文）");
			bw.write("\r\n");
			bw.write("@0series=" + m_series + ";//序列号（中文）");
			bw.write("\r\n");
			bw.write("\r\n");

			bw.write("END");

			bw.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void input(File f) {
		if (!f.isFile())
			return;

		try {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(new FileInputStream(f),
							"GBK"));
			String oln;
			l1: while ((oln = br.readLine()) != null) {
				if (oln.equalsIgnoreCase("END"))
					break;

				if (oln.length() == 0
						|| oln.startsWith("//")) {
					continue;
				}

				int sepidx = oln.indexOf("=");
				int endidx = oln.indexOf(";");
				String pre = oln.substring(0, sepidx).trim();
				if (pre.startsWith("@")) {
					continue;
				}

				Integer v = Integer.parseInt(oln.substring(
						sepidx + 1, endidx).trim());

				// The first type whose prekey starts the key takes the value, and continue l1
				// stops the search there; keys no type claims are dropped.
				for (AbstractAdjustCMDType cmdt : cmdts) {
					if (pre.startsWith(cmdt.prekey())) {
						cmdt.input(pre, v);
						continue l1;
					}
				}
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * StringTokenizer treats CR and LF each as delimiters and skips runs of them, so blank lines
	 * in the resource value yield no empty entries.
	 */
	private static String[] load(ResourceBundle bundle, String key) {
		String tv = bundle.getString(key);
		StringTokenizer st = new StringTokenizer(tv, "\r\n");
		String[] types = new String[st.countTokens()];

		int i = 0;
		while (st.hasMoreTokens()) {
			types[i] = st.nextToken();
			i++;
		}
		return types;
	}

	/**
	 * Each record starts with one unsigned type byte. The adjustment types are checked before ids
	 * 11 and 12, so a type with id 11 or 12 would take that record. The result is the index after
	 * the record, or -1 for an unknown type.
	 */
	private int parseResult(byte[] arr, int ptr) {
		int type = arr[ptr++] & 0xff;
		DBG.dbgln("parse type:" + type);

		for (AbstractAdjustCMDType cmdt : cmdts) {
			if (cmdt.getId() == type) {
				ptr = cmdt.parse(arr, ptr);
				return ptr;
			}
		}

		if (11 == type) {
			return parseVersion(arr, ptr);
		}

		if (12 == type) {
			return parseSeries(arr, ptr);
		}

		return -1;
	}

	private String m_version = "";
	private String m_series = "";
	private PropertyChangeSupport pcs;
	private int channelNumber;

	public String getBoardVersion() {
		return m_version;
	}

	public String getBoardSeries() {
		return m_series;
	}

	/**
	 * Bytes are read as chars until '#' or the array end; the returned index is past the '#'. For
	 * bytes "V1#" at index 0, m_version becomes "V1" and 3 is returned.
	 */
	public int parseVersion(byte[] arr, int ptr) {
		StringBuffer sb = new StringBuffer();
		int len = arr.length - ptr;
		for (int i = 0; i < len; i++) {
			char c = (char) arr[ptr++];
			if (c == '#')
				break;
			sb.append(c);
		}
		m_version = sb.toString();
		return ptr;
	}

	/**
	 * Same layout as parseVersion, stored as the series.
	 */
	public int parseSeries(byte[] arr, int ptr) {
		StringBuffer sb = new StringBuffer();
		int len = arr.length - ptr;
		for (int i = 0; i < len; i++) {
			char c = (char) arr[ptr++];
			if (c == '#')
				break;
			sb.append(c);
		}
		m_series = sb.toString();
		return ptr;
	}

	/**
	 * Queues a job whose afterJob reads the reply length from the response header at offset 7. It
	 * parses typed records until the bytes received are used up, then refreshes the views on the
	 * event thread.
	 */
	@Override
	public void retreiveSCR(final Runnable r) {
		JobUnit ju = new JobUnit_I(CommunicateProtocol.ajrcrs,
				CommunicateProtocol.ajrcrs_rp) {
			public void afterJob(ICommunicateManager sm) {
				DBG.dbgln("ajrcrs");
				int len = EndianUtil.nextIntB(
						CommunicateProtocol.ajrcrs_rp, 7);
				if (len <= 0)
					return;

				byte[] result = new byte[len];

				int rn = sm.acceptResponse(result, len);
				int p = 0;
				// Each parseResult call must advance p, so the loop ends once every received byte
				// has been consumed.
				while (p < rn) {
					p = parseResult(result, p);
					// an unknown entry aborts without refreshing the view
					if (p < 0) {
						return;
					}
				}

				try {
					// invokeAndWait blocks the job thread until the views are refreshed, and r
					// runs only after that refresh.
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							contentUpdateWithoutSync();
							if (tunewnd != null)
								tunewnd.updateVersionSeriesTextfield();
							if (r != null)
								r.run();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		};
		tod.addJobUnit(ju);
	}

	@Override
	public void updateVBIndexChange(int chl, int vbidx) {
		// Voltbase changes are forwarded only while the dialog exists.
		if (tunewnd != null) {
			tod.vbChangeForChannel(chl, vbidx);
		}
	}

	@Override
	public void applyMachineInfo(byte[] version, byte[] series) {
		DBG.outprintln("applyMachineInfo");

		// Ids 11 and 12 are the same record types parseResult reads back into version and series.
		MachineDetail mdv = new MachineDetail(version, 11);
		tod.sendPackable(mdv);

		MachineDetail mds = new MachineDetail(series, 12);
		tod.sendPackable(mds);
	}

	/**
	 * Packs the protocol prefix, the id byte, the raw bytes and a '#' terminator; a '#' inside the
	 * bytes would cut the value short when parseVersion or parseSeries reads it.
	 */
	class MachineDetail implements Packable {

		private byte[] version;
		int idx;

		public MachineDetail(byte[] v, int id) {
			version = v;
			idx = id;
		}

		@Override
		public void packJob(ByteBuffer bbuf) {
			bbuf.put(CommunicateProtocol.pre);
			bbuf.put(((byte) idx));
			for (int i = 0; i < version.length; i++) {
				bbuf.put(version[i]);
			}
			bbuf.put((byte) '#');
		}
	}

	/**
	 * Sends STARTDEBUGTXT, waits 500 ms and reads a 12-byte header whose first four bytes hold the
	 * file length. The next chunk carries the file name in bytes 0 to 18 and data from byte 20.
	 * Remaining data is read in pieces of at most 1024 bytes until the count reaches that length.
	 */
	@Override
	public boolean doGetTxtFromMachine(String path) {
		ICommunicateManager sm = Platform
				.getControlManager().sourceManager;
		byte[] startCommand = "STARTDEBUGTXT".getBytes();
		int bufSize = 1024;
		byte[] buf = new byte[bufSize];
		try {
			sm.write(startCommand, startCommand.length);

			Thread.sleep(500);

			int rn = sm.acceptResponse(buf, 12);
			if (rn < 0) {
				return false;
			}

			// little-endian file length
			int fileLen = (buf[0] & 0xff)
					+ ((buf[1] & 0xff) << 8)
					+ ((buf[2] & 0xff) << 16)
					+ ((buf[3] & 0xff) << 24);
			rn = sm.acceptResponse(buf, bufSize);

			String fileName;

			// A separator is added unless path is empty or already ends with one.
			if (!(path.equals("") || path.endsWith(File.separator)))
				path += File.separator;
			// getName drops any directory part of the name the device sends.
			fileName = new File(new String(buf, 0, 19).trim()).getName();
			File f;
			// Names not ending in .bin get .txt appended and overwrite any existing file.
			if (!fileName.endsWith(".bin")) {
				fileName = fileName + ".txt";
				f = new File(path + fileName);
			} else {
				f = new File(path + fileName);
				if (f.exists()) {
					// The greedy pattern matches everything up to the last dot, so an existing
					// cal.bin is renamed to the current millisecond count followed by .bin.
					fileName = fileName
							.replaceAll(".+\\.",
									System.currentTimeMillis()
											+ "\\.");
					f = new File(path + fileName);
				}
			}

			FileOutputStream outf = new FileOutputStream(f);
			BufferedOutputStream bufferout = new BufferedOutputStream(
					outf);
			bufferout.write(buf, 20, rn - 20);
			int prg = rn;
			while (prg < fileLen) {
				int bl = fileLen - prg;
				bl = bl < bufSize ? bl : bufSize;
				rn = sm.acceptResponse(buf, bl);
				prg += rn;
				bufferout.write(buf, 0, rn);
			}

			bufferout.flush();
			bufferout.close();

			// true is returned only after the whole length has been written; every caught
			// exception leads to false.
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (USBTimeoutException e) {
			e.printStackTrace();
		} catch (USBException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each bundle key is the type's toString, so a type without a matching key makes getString
	 * throw.
	 */
	public void localizeTitles(ResourceBundle bundle) {
		types = new String[cmdts.size()];
		int i = 0;
		for (AbstractAdjustCMDType cmdt : cmdts) {
			String t = cmdt.toString();
			types[i] = bundle.getString(t);
			i++;
		}
	}

	/**
	 * Walks a sample key with StringRoller and prints the indexes fineWord returns. When the
	 * channel-count match gives 1, it advances two words instead of one before matching chls.
	 */
	public static void test(int[] vbs) {
		int vlen = vbs.length;
		IntVolt[] ios = new IntVolt[vlen];
		int i;
		for (i = 0; i < vlen; i++) {
			ios[i] = new IntVolt(vbs[i]);
		}

		String pre = "$auto_self_cal coarsegain_4ch_800M_CH1_2mV";

		int pklen = "$auto_self_cal coarsegain_".length();
		int k = 0;
		int j = 0;
		int m = 0;
		i = 0;

		StringRoller sr = new StringRoller(pre, pklen);
		sr.nextWord();
		i = sr.fineWord(chlnums);

		sr.nextWord();
		m = sr.fineWord(clcs);

		if (i == 1) {
			sr.next2Words();
			k = sr.fineWord(chls);
		} else {
			sr.nextWord();
			k = sr.fineWord(chls);
		}

		sr.nextWord();
		j = sr.fineWord(ios);

		System.out.println(i);
		System.out.println(m);
		System.out.println(k);
		System.out.println(j);
	}

	@Override
	public boolean isOpen(int ch) {
		return Platform
				.getDataHouse()
				.getWaveFormManager()
				.getWaveForm(ch).wfi.ci.isOn();
	}

	@Override
	public int getVBIndexForChannel(int chl) {
		return Platform
				.getDataHouse()
				.getWaveFormManager()
				.getWaveForm(chl).wfi.ci
				.getVoltbaseIndex();
	}

	/**
	 * Supplies the home directory as the file-chooser default when no preference is saved.
	 */
	private String getWindowsDeskPath() {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		File desktop = fsv.getHomeDirectory();
		return desktop.getAbsolutePath();
	}

	@Override
	public File getDefaultDirectory() {
		return new File(fileChooserPath);
	}

	@Override
	public void setDefaultDirectory(String path) {
		fileChooserPath = path;
	}
}
