/*
 * Reads the settings block returned by INDManager.acceptMultiDetail. The block is a run of
 * records, each made of the byte 'M', a two-letter tag and a payload. receiveNapplyALL writes each
 * record into the matching control and then recomputes the time base. receiveALL walks the same
 * bytes using the parse methods, and of the payload it keeps only the MAC. The apply and parse
 * methods here take the read position p, consume their payload and return the position after it.
 */
package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.CoreControl;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.mode.control.DeepMemoryControl;
import com.brinodex.uppersoft.dso.mode.control.SampleControl;
import com.brinodex.uppersoft.dso.mode.control.TimeControl;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.vds.core.aspect.control.TimeConfProvider;
import com.brinodex.uppersoft.vds.util.PrimaryTypeUtil;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;

public class AutoSetHandler  {

	/**
	 * The deep-memory payload is one byte, the deep index, passed to the control unchanged.
	 */
	public int applyDeepMemoryControl(byte[] arr, int p,DeepMemoryControl dmc){
		byte t = arr[p++];

		dmc.applyDeepIdx(t);
		
		return p;
	}

	public int parseDeepMemoryControl(byte[] arr, int p){
		byte b = arr[p++];
		
		return p;
	}
	
	/**
	 * Mirrors applyTimeControl without changing any settings. An item letter that is neither 'v'
	 * nor 'b' consumes only itself.
	 */
	public int parseTimeControl(byte[] arr, int p,TimeConfProvider tcp){
		byte t = arr[p++];
		dbg((char) t + " ");
		switch (t) {
		case 'v':
			int hortp = EndianUtil.nextIntB(arr, p);
			dbg(hortp + "");
			p += 4;
			break;
		case 'b':
			byte tbi = arr[p++];
			dbg(tcp.getTimebaseLabel(tbi));
			break;
		}
		return p;
	}
	
	/**
	 * For 'v' the payload is a four-byte horizontal trigger position; for 'b' it is a one-byte
	 * timebase index. Example: the bytes 'M','H','R','b',5 leave p=3 after the header; this reads
	 * 'b' (p=4), sets timebase index 5 and returns 5.
	 */
	public int applyTimeControl(byte[] arr, int p,TimeControl tc){
		byte t = arr[p++];
		dbg((char) t + " ");
		switch (t) {
		case 'v':
			int hortp = EndianUtil.nextIntB(arr, p);
			tc.setHorTrgPos(hortp);
			dbg(hortp + "");
			p += 4;
			break;
		case 'b':
			byte tbi = arr[p++];
			tc.setTimebaseIndexValue(tbi);
			break;
		}
		return p;
	}
	
	/**
	 * The mode byte is stored as the model index. Mode 2 carries one more byte, which is read and
	 * dropped; the other modes carry nothing more.
	 */
	public int applySampleControl(byte[] arr, int p,SampleControl sc){
		byte t = arr[p++];
		sc.setModelIdx(t);
		switch (t) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			byte b = arr[p++];
			break;
		}
		return p;
	}
	
	public int parseSampleControl(byte[] arr, int p){
		byte t = arr[p++];
		switch (t) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			byte b = arr[p++];
			break;
		}
		return p;
	}
	
	private void dbg(String string) {
	}
	
	private void dbgln(String string) {
	}
	
	/**
	 * Handles the TR records in both walks.
	 */
	private TrgAutoSetHandler tash = new TrgAutoSetHandler();
	
	/**
	 * Each record holds one item letter. 'o', 'v', 'i', 'b' and 'c' take one byte each, with
	 * nonzero meaning on; 'z' takes a four-byte zero position. An unknown letter consumes only
	 * itself.
	 */
	private int applyChannelInfo(byte[] arr, int p,ChannelInfo ci){
		byte t = arr[p++];
		dbg((char) t + " ");
		switch (t) {
		case 'o':
			byte to = arr[p++];
			ci.setOn(to!=0);
			dbg(to == 0 ? "off" : "on");
			break;
		case 'v':
			byte vbi = arr[p++];
			ci.setVoltbaseIndex(vbi, false, false);
			dbg(ci.getVoltageObjs()[vbi].toString());

			break;
		case 'z':
			int _pos = EndianUtil.nextIntB(arr, p);
			ci.setPos0(_pos);
			dbg(_pos + "");
			p += 4;
			break;
		case 'i':
			byte inv = arr[p++];
			ci.c_setInverse(inv!=0);
			dbg(inv == 0 ? "off" : "on");
			break;
		case 'b':
			byte bl = arr[p++];
			ci.setBandlimit(bl!=0);
			dbg(bl == 0 ? "off" : "on");
			break;
		case 'c':
			byte cpli = arr[p++];
			ci.setCouplingIdx(cpli);
			dbg(cpli + "");
			break;
		}
		return p;
	}
	
	private int parseChannelInfo(byte[] arr, int p,ChannelInfo ci){
		byte t = arr[p++];
		dbg("t: " + (char)t + " ");
		switch (t) {
		case 'o':
			byte of = arr[p++];
			dbg(of == 0 ? "off" : "on");
			break;
		case 'v':
			byte vbi = arr[p++];
			dbg(ci.getVoltageObjs()[vbi].toString());
			break;
		case 'z':
			int _pos = EndianUtil.nextIntB(arr, p);
			dbg(_pos + "");
			p += 4;
			break;
		case 'i':
			byte in = arr[p++];
			dbg(in == 0 ? "off" : "on");
			break;
		case 'b':
			byte bl = arr[p++];
			dbg(bl == 0 ? "off" : "on");
			break;
		case 'c':
			byte cpli = arr[p++];
			dbg(cpli + "");
			break;
		}
		return p;
	}
	
	/**
	 * Returns false on an empty block. The loop stops at the first byte that is not 'M'. An
	 * unknown tag consumes only its three header bytes, so its payload would be read as the next
	 * record.
	 */
	public boolean receiveNapplyALL(CoreControl cc , ControlManager cm , INDManager sm, MainWindow mw, DataHouse dh){
		byte[] arr = sm.acceptMultiDetail();
		int p =0;
		int len = arr.length;
		if(len <=0){
			return false;
		}
		TriggerControl trg=cc.getTriggerControl();
		while(p<len){
			byte m = arr[p++];
			if(m!='M'){
				break;
			}
			byte h = arr[p++];
			byte l = arr[p++];
			if(h == 'T' && l == 'R'){
				p = tash.applyTrigger(arr, p, trg);
			}else if(h == 'C' && l == 'H'){
				byte ch = arr[p++];
				DBG.dbgln("M CH "+ch+" ");
				p = applyChannelInfo(arr, p, cc.getWaveFormInfo(ch).ci);
				dbgln("");
			}else if(h == 'A' && l == 'Q'){
				dbg("M AQ ");
				p = applySampleControl(arr, p,cc.getSampleControl());
				dbgln("");
			}else if(h == 'H' && l == 'R'){
				dbg("M HR ");
				p = applyTimeControl(arr, p,cc.getTimeControl());
				dbgln("");
			}else if(h == 'D' && l == 'P'){
				dbg("M DP ");
				p = applyDeepMemoryControl(arr, p,cc.getDeepMemoryControl());
				dbgln("");
			}else if(h == 'N' && l == 'T'){
				dbgln("M NT ");
				// If the on byte is nonzero, 22 bytes follow: three four-byte addresses, a
				// four-byte port and a six-byte MAC. They are read but not applied here.
				boolean on = arr[p++]!=0;
				dbgln("on: "+on);
				if(on){
					String address = PrimaryTypeUtil.getIPAddress(arr, p);
					dbgln("ip: "+address);
					p+=4;
					int pt = EndianUtil.nextIntB(arr, p);
					dbgln("port: "+pt);
					p+=4;
					address = PrimaryTypeUtil.getIPAddress(arr, p);
					dbgln("gw: "+address);
					p+=4;
					address = PrimaryTypeUtil.getIPAddress(arr, p);
					dbgln("sm: "+address);
					p+=4;
					address = PrimaryTypeUtil.getMACAddress(arr, p);
					dbgln("mac: "+address);
					p+=6;
				}
			}
		}
		// This runs after all records, so the time base uses the final deep index whatever order
		// the DP and HR records arrived in.
		CoreControl mCoreControl = cc;
		int depidx = mCoreControl.getDeepMemoryControl().getDeepIdx();
		mCoreControl.getTimeControl().applyTB_DM(depidx, 
				mCoreControl.getChannelSampleConfig());
		
		return true;
	}
	
	/**
	 * Same walk as receiveNapplyALL, but without the final time-base update.
	 */
	public boolean receiveALL(CoreControl cc , INDManager sm){
		byte[] arr = sm.acceptMultiDetail();
		int p =0;
		int len = arr.length;
		if(len <=0){
			return false;
		}
		while(p<len){
			byte m = arr[p++];
			if(m!='M'){
				break;
			}
			byte h = arr[p++];
			byte l = arr[p++];
			if(h == 'T' && l == 'R'){
				p = tash.parseTrigger(arr, p, cc.getTriggerControl());
			}else if(h == 'C' && l == 'H'){
				byte ch = arr[p++];
				dbg("M CH "+ch+" ");
				p = parseChannelInfo(arr, p, cc.getWaveFormInfo(ch).ci);
				dbgln("");
			}else if(h == 'A' && l == 'Q'){
				dbg("M AQ ");
				p = parseSampleControl(arr, p);
				dbgln("");
			}else if(h == 'H' && l == 'R'){
				dbg("M HR ");
				p = parseTimeControl(arr, p,cc.getTimeConfProvider());
				dbgln("");
			}else if(h == 'D' && l == 'P'){
				dbg("M DP ");
				p = parseDeepMemoryControl(arr, p);
				dbgln("");
			}else if(h == 'N' && l == 'T'){
				dbgln("M NT ");
				boolean netOn = arr[p++]!=0;
				String item = "";
				if (netOn) {
					item = "on";
				} else {
					item = "off";
				}
				dbgln("NetOnOff: "+item);
				
				// the addresses follow only when the network is on
				if (!netOn)
					continue;
				item = PrimaryTypeUtil.getIPAddress(arr, p);
				dbgln("ip: "+item);
				p+=4;
				int pt = EndianUtil.nextIntB(arr, p);
				dbgln("port: "+pt);
				p+=4;
				item = PrimaryTypeUtil.getIPAddress(arr, p);
				dbgln("gw: "+item);
				p+=4;
				item = PrimaryTypeUtil.getIPAddress(arr, p);
				dbgln("sm: "+item);
				p+=4;
				item = PrimaryTypeUtil.getMACAddress(arr, p);
				dbgln("mac: "+item);
				// The MAC is the only item this walk keeps, and it is passed to the system
				// control.
				cc.getSysControl().saveMac(item);
				p+=6;
			}
		}
		return true;
	}	
}
