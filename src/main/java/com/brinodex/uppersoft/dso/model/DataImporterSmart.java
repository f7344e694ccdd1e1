/*
 * Loads a saved waveform file into the DataHouse as offline deep-memory data. openfile refuses
 * while the instrument is running, frees earlier offline data and the reload flag, then hands a
 * stream over the file to readFileLayer. readFileLayer checks the header and machine type and
 * fills a DMInfoSmart with one DMDataInfoSmart per channel block, returning null on any mismatch.
 * Only results whose DMem byte is 'M' go to the DataHouse; a null result shows an invalid-file
 * prompt unless the reload manager reports a reload DM. readSDSFileLayer parses a second layout
 * into an OfflineChannelsInfo.
 */
package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.dso.control.IDataImporter;
import com.brinodex.uppersoft.dso.function.record.OfflineChannelsInfo;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.data.OfflineInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelDataInfo;
import com.brinodex.uppersoft.vds.ui.prompt.FadeIOShell;

import java.awt.Window;
import java.io.File;
import java.io.UnsupportedEncodingException;

public class DataImporterSmart implements IDataImporter{

	public boolean openfile(DataHouse dh, File f) {
		// A null DataHouse returns false; otherwise prompts are anchored to the main window's
		// frame.
		if (dh == null) {
			return false;
		}
		return openfile(dh, f, dh.getMainWindow().getFrame());
	}
	
	@Override
	public boolean openfile(DataHouse dh, File f, Window wnd) {
		if (dh.controlManager.isRuntime()) {
			FadeIOShell fs = new FadeIOShell();
			fs.prompt(I18nProvider.bundle().getString("Status.Forbidload"), wnd);
			return false;
		}
		// The ControlManager comes from the platform-wide DataHouse, not from dh.
		ControlManager cm = Platform.getDataHouse().controlManager;
		
		dh.releaseDeepMemoryStorage();//先释放之前所有的离线对象，在进行读取本次文件的离线对象
		cm.reloadManager.releaseReloadFlag();
		
		DMInfoSmart ci = new DMInfoSmart(cm.getCoreControl().getDeepProvider());
		CByteArrayInputStream ba = new CByteArrayInputStream(f);
		ci.file = f;
		DMInfoSmart cif = readFileLayer(ci, ba, cm, f.getAbsolutePath());
		// The stream is disposed before the result is checked, so it is released on both the
		// success and the failure return.
		ba.dispose();
		if (cif != null) {
			// A result whose DMem is not 'M' still counts as loaded but is not handed to the
			// DataHouse.
			if (ci.DMem == 'M') {
				dh.receiveOfflineDMData(cif);
			}
			return true;
		} else {
			// While a reload DM is pending, as readFileLayer prepares on a machine-type mismatch,
			// the failure returns without the invalid-file prompt.
			if(cm.reloadManager.isReloadDM()) {
				return false;
			}
		}
		FadeIOShell fs = new FadeIOShell();
		fs.prompt(I18nProvider.bundle().getString("M.Utility.LoadInvalid"), null);
		return false;
	}

	/**
	 * Reads in file order: the ASCII head, machine id, edition, version-gated extras, a skipped
	 * data section, an info block sized by infoLen, then channel blocks each sized by their own
	 * block size. Returns null on a wrong head, an unsuitable machine, a negative length, an
	 * overrun block or an out-of-range channel.
	 */
	protected DMInfoSmart readFileLayer(DMInfoSmart ci,
			CByteArrayInputStream ba, ControlManager cm, String fp) {

		int byteFileHeadLen = 10, WaveNameBytes = 3;

		byte[] fhb = new byte[byteFileHeadLen];

		ba.get(fhb, 0, byteFileHeadLen);
		String strFileHead = "";
		try {
			strFileHead = new String(fhb, 0, byteFileHeadLen, "ASCII");
		} catch (UnsupportedEncodingException e) {
			// should not throw
			e.printStackTrace();
		}
		if (!strFileHead.startsWith("SPBVDS")) {
			return null;
		}
		cm.getSoftwareControl().setMachineHeader(strFileHead);

		int machID = ba.nextInt();
		ci.machine_type = machID;
		if(!cm.isSuitableMachineType(machID)){
			cm.reloadManager.prepareReloadDM(machID, fp);
			return null;//不允许跨机型的面板对象
		}
		
		int intEdition = ba.nextInt();
		// The edition is stored before setMore_OfflineDM, because that method gates on
		// file_version.
		ci.file_version = intEdition;
		if(!ci.setMore_OfflineDM(ba)){
			return null;
		}
		
		ci.setPlugRatebyFileVersion(intEdition, ba);
		
		// Two header fields are read and discarded; dataLen then sizes the section skipped before
		// the info block.
		ba.nextInt();
		ba.nextByte();
		int dataLen = ba.nextInt();
		if (dataLen < 0) {
			return null;
		}
		ba.skip(dataLen);

		ba.nextByte();
		int infoLen = ba.nextInt();
		
		// Marks the start of the info block so that unread bytes of infoLen can be skipped
		// afterwards.
		int ptr = ba.pointer();
		
		byte isTorM = ba.nextByte();
		ci.DMem = isTorM;
		ba.nextInt();
		ba.nextInt();
		int tbidx = ba.nextInt();
		ci.timebase = tbidx;
		int htp = ba.nextInt();
		ci.horTrgPos = htp;
		
		ci.setPKDetect_DM(ba);
		
		// Remaining info bytes: with infoLen 40 and 30 bytes read, 10 are skipped. A negative
		// remainder means the reads ran past the block, and the file is rejected.
		ptr = infoLen - (ba.pointer() - ptr);
		if (ptr < 0) {
			return null;
		}
		ba.skip(ptr);
		
		
		ba.nextInt();// inside blocksize

		// Each channel block needs at least 44 bytes; shorter trailing data ends the loop.
		while (ba.available() >= 44) {
			ptr = ba.pointer();
			byte[] wnb = new byte[WaveNameBytes];
			ba.get(wnb, 0, WaveNameBytes);
			try {
				new String(wnb, 0, WaveNameBytes, "ASCII");
			} catch (UnsupportedEncodingException e) {
				// should not throw
				e.printStackTrace();
				return null;
			}
			DMDataInfoSmart cdi = new DMDataInfoSmart();
			// The last name byte is a 1-based channel digit, so '1' gives channel 0 and '4' gives
			// 3. Any value outside the supported count rejects the whole file.
			cdi.chl = wnb[WaveNameBytes - 1] - '0' - 1;
			if (cdi.chl < 0 || cdi.chl >= cm.getSupportChannelsNumber()) {
				DBG.outprintln("cdi.chl:" + cdi.chl);
				return null;
			}
			int intBlockSize = ba.nextInt();
			cdi.setInverseType_OfflineDM(ba, intEdition);

			int initPos = ba.nextInt();
			cdi.initPos = initPos;
			// initPos, datalen and slowMove are also copied to ci, so ci ends with the values of
			// the last channel block.
			ci.initPos = initPos;
			
			int screenDataLen = ba.nextInt();
			cdi.screendatalen = screenDataLen;
			ci.setScreendatalen(cdi);
			
			// This must follow the screendatalen assignment, since older editions fall back to
			// that length.
			cdi.setPullTrg_OfflineDM(ba, intEdition);
			
			int transNum = ba.nextInt();
			cdi.datalen = transNum;
			ci.datalen = transNum;
			int slowMove = ba.nextInt();
			cdi.slowMove = slowMove;
			ci.slowMove = slowMove;
			
			int pos0 = ba.nextInt();
			cdi.pos0 = pos0;
			int vbIdx = ba.nextInt();
			cdi.vbIdx = vbIdx;
			int probeMultiIdx = ba.nextInt();
			cdi.probeMultiIdx = probeMultiIdx;
			float frequency = ba.nextFloat();
			cdi.setFreq(frequency);
			
			ba.nextFloat();
			
			int collectedDataP = ba.nextInt();
			cdi.filePointer = collectedDataP;
			
			ci.channels.add(cdi);
			
			// As with the info block, the unread rest of this channel block is skipped, and an
			// overrun rejects the file.
			ptr = intBlockSize - (ba.pointer() - ptr);
			if (ptr < 0) {
				return null;
			}
			ba.skip(ptr);
		}
		ci.dataComplete = 1;

		ci.channelNum = ci.channels.size();
		return ci;
	}
	
	/**
	 * @throws UnsupportedEncodingException
	 * 
	 */
	private OfflineChannelsInfo readSDSFileLayer(OfflineChannelsInfo ci,
			CByteArrayInputStream ba) throws UnsupportedEncodingException {

		// Parses a 6-byte ASCII head, then channel blocks. A negative block size is made positive
		// and is followed by an extra int that is read and not used. When the fourth head
		// character is 'S', a screen start field is read.
		int byteFileHeadLen = 6, WaveNameBytes = 3;

		byte[] fhb = new byte[byteFileHeadLen];

		ba.get(fhb, 0, byteFileHeadLen);
		String strFileHead = "";

		strFileHead = new String(fhb, 0, byteFileHeadLen, "ASCII");

		ci.reset('M');

		ba.nextInt();
		while (ba.available() >= 47) {
			byte[] wnb = new byte[WaveNameBytes];
			ba.get(wnb, 0, WaveNameBytes);
			new String(wnb, 0, WaveNameBytes, "ASCII");

			int ptr = ba.pointer();
			int intBlockSize = ba.nextInt();
			if (intBlockSize < 0) {
				intBlockSize = -intBlockSize;
				ba.nextInt();// 版本，先不使用
			}

			ChannelDataInfo cdi = ci.getInstance();

			cdi.chl = wnb[WaveNameBytes - 1] - '0' - 1;// 从名称判断通道，如 C11
			cdi.initPos = 0;
			if(strFileHead.charAt(3) == 'S'){
				int screenStartLocation = ba.nextInt();
				cdi.initPos = screenStartLocation;
			}
			cdi.initPos-=120;
			if(cdi.initPos<0){
				cdi.initPos=0;
			}
			int screenDataLen = ba.nextInt();
			// Integer division truncates: 760 becomes 1000, and 100 becomes 131.
			screenDataLen = screenDataLen * 1000 / 760;//快存储数据为760  转为 1000个数据
			cdi.screendatalen = screenDataLen;
			int transNum = ba.nextInt();
			cdi.datalen = transNum;
			// Centres the screen window in the transferred data: transNum 10000 with screenDataLen
			// 1000 gives initPos 4500.
			cdi.initPos = (transNum - screenDataLen) >> 1;
			int slowMove = ba.nextInt();
			cdi.slowMove = slowMove;
			int timebase = ba.nextInt();
			ci.timebase = timebase;

			OfflineInfo oi = cdi.oi;
			int pos0 = ba.nextInt();
			oi.pos0 = pos0;
			int vbIdx = ba.nextInt();
			oi.vbIdx = vbIdx;
			int probeMultiIdx = ba.nextInt();
			oi.probeMultiIdx = probeMultiIdx;
			ba.nextFloat();

			float frequency = ba.nextFloat();
			oi.frequency = frequency;

			float cycle = ba.nextFloat();
			oi.cycle = cycle;

			ba.nextFloat();

			int tmp = ba.pointer();
			ci.addChannelDataInfo(cdi);
			// Skips whatever remains of the block, measured from its size field.
			ptr = intBlockSize - (tmp - ptr);
			ba.skip(ptr);
		}
		ci.setDataComplete(1);

		return ci;
	}
}
