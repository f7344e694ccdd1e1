/*
 * Reads scope data from the device's bulk-in endpoint in three framings. acceptMultiInfos reads a
 * 6-byte header holding a payload length, then that payload. acceptMultiDataOnceM sends a request
 * frame and streams each channel's deep-memory samples into the caller's RandomAccessFile,
 * reporting progress to the caller's listener. acceptMultiDataOnceT2 reads a 16-byte header, then
 * every frame in one bulk read, and parses it with acceptChannelDataT2 through the shared ptr
 * cursor. Results and a status code go back in the passed info object, and headers and deep-memory
 * chunks reuse one growable byte buffer.
 */
package com.brinodex.uppersoft.dso.source.comm.ext;

import ch.ntb.usb.USBException;

import com.brinodex.uppersoft.dso.model.DMDataInfoSmart;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.dso.source.comm.TrgStatus;
import com.brinodex.uppersoft.dso.source.comm.effect.ReConfigUtil;
import com.brinodex.uppersoft.dso.source.usb.USBSource;
import com.brinodex.uppersoft.vds.core.usb.CDevice;
import com.brinodex.uppersoft.vds.core.usb.IDevice;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelDataInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;
import com.brinodex.uppersoft.vds.util.ArrayLogger;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class USBSourceSmart extends USBSource {
	
	public USBSourceSmart(IDevice id, CDevice dev) {
		super(id, dev);
	}
	
	private byte [] sharedbuf;
	/**
	 * Allocates a new buffer only when none exists or its length is at most len; contents are not
	 * cleared, and callers may get an array longer than asked, e.g. a 16384-byte buffer for an
	 * 11-byte header.
	 */
	private byte [] getArray(int len){
		if(sharedbuf==null || sharedbuf.length<=len)
			sharedbuf=new byte[len];
		return sharedbuf;
	}
	/**
	 * Unlike getArray, this reallocates only when the buffer is strictly shorter than len, so an
	 * exact-size buffer is kept.
	 */
	private byte [] getFFTArray(int len){
		if(tmpfft==null || tmpfft.length<len)
			tmpfft=new byte[len];
		return tmpfft;
	}
	
	private static final int Time_LoopAueryAutosetResult = 1000;
	private static final int usb_dmbuflen = 1 << 14;
	
	public byte[] acceptMultiInfos(){
		
		final int timeout = Time_LoopAueryAutosetResult;
		
		// Two tag bytes, then a big-endian payload length in bytes 2 to 5.
		final int len1st=6;
		byte[] arr1st = new byte[len1st];
		try {
			log("---------------: \n");
			
			long t1=Calendar.getInstance().getTimeInMillis();
			int rn = dev.readBulk(ReadEp, arr1st, len1st, timeout, false);
			long t2=Calendar.getInstance().getTimeInMillis();
			log("response time: "+(t2-t1)+"ms\n");
			log("read bytes: "+rn+"\n");
			
			String eachheader=new String(arr1st, 0, 2);
			log("eachheader: "+eachheader+"\n");
			
			int chllen=EndianUtil.nextIntB(arr1st, 2);
			log("chllen: "+chllen+"\n");
			// A length outside 0 to 10,000,000 counts as a bad header and yields an empty result
			// without a second read.
			if(chllen<0 || chllen>10000000){
				return new byte[0];
			}
			
			// The returned array is the shared buffer, so it may be longer than chllen and is
			// reused by the next getArray caller.
			byte[] arr2nd = getArray(chllen);
			rn = dev.readBulk(ReadEp, arr2nd, chllen, timeout, false);
			log("get: "+rn+"\n");
			log("*********************: \n");
			return arr2nd;
		} catch (USBException e) {
			logln("acceptMultiInfos USBException");
		} catch (Exception e) {
			logln("acceptMultiInfos Exception");
		}
		return new byte[0];
	}
	
	public void acceptMultiDataOnceM(DMInfo dmi){

		// 1 marks the transfer as running; it becomes 0 on success and 2 on a depth mismatch.
		dmi.status=1;
		
		final PropertyChangeListener pcl=dmi.pcl;
		
		try {
			// <sgd> + <DMem> + <CHL> + 0 + 0 + #
			ByteBuffer bbuf = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
			bbuf.put(CommunicateProtocol.sgd);
			bbuf.put(dmi.DMem);
			bbuf.put(dmi.chlflag);
			bbuf.putInt(0);
			bbuf.putInt(0);
			bbuf.put((byte) '#');
			byte[] arr = bbuf.array();
			// Only the bytes actually put are sent, not the whole 20-byte allocation.
			int len=bbuf.position();
			write(arr, len);
			
			logln("--------acceptMultiDataOnceM-------:");
			final int wrn=11;//header + DMem + complete + trgStatus + chlStatus + 0th_datalen
			// This header may share storage with the channel buffer, so each field is taken out of
			// it before acceptChannelDataM reads into that buffer.
			byte[] arr1st = getArray(wrn);
			long t1=Calendar.getInstance().getTimeInMillis();
			
			final int timeout=7000;
			int rn = dev.readBulk(ReadEp, arr1st, wrn, timeout, false);
			long t2=Calendar.getInstance().getTimeInMillis();
			logln("response time: "+(t2-t1)+"ms");
			logln("read bytes: "+rn);
			
			String eachheader=new String(arr1st, 0, 4);
			logln("eachheader: "+eachheader);
			// Bytes 0 to 2 are the tag, 3 the depth code, 4 the complete flag, 5 trigger status, 6
			// the channel mask and 7 to 10 the first channel's length.
			final int DMemOffset=3;
			byte DMem = arr1st[DMemOffset];
			// A reply for another depth is dropped; the device's depth is copied back for the
			// caller and no listener event fires.
			if(DMem!=dmi.DMem){
				logln("ERR DMem: "+DMem);
				dmi.DMem=DMem;
				dmi.status=2;
				return;
			}
			int valueIdx=DMemOffset+1;
			int cpl=(arr1st[valueIdx++]&0xff);
			logln("cpl: "+cpl);
			cpl=1;//the complete flag is always treated as set
			dmi.dataComplete=cpl;
			dmi.triggerStatus=arr1st[valueIdx++]&0xff;
			if(cpl==0&&(DMem!=77||rn!=wrn)){
				dmi.status=0;
				return;
			}
			
			//confirm the deep memory data is available before reading it
			if(!ReConfigUtil.checkDMAvailable(dmi)){
				// A failed availability check returns without firing any listener event.
				return;
			}
			
			int chlStatus=(arr1st[valueIdx++]&0xff);
			logln("chlStatus: "+Integer.toBinaryString(chlStatus));
			// The returned count of enabled channels sets how many channel blocks follow.
			int chlnum,counter=chlnum=dmi.setChannelStatus(chlStatus);
			
			pcl.propertyChange(new PropertyChangeEvent(this, "ChlNum",  0, chlnum));
			int chllen=0;
			while(counter>0){
				
				// The first length comes from the main header; each later channel is preceded by
				// its own 11-byte block with the length at offset 0.
				if(counter==chlnum){//first ch
					chllen=EndianUtil.nextIntB(arr1st, valueIdx);
				}else{
					rn = dev.readBulk(ReadEp, arr1st, wrn, timeout, false);
					chllen=EndianUtil.nextIntB(arr1st, 0);
				}
				
				acceptChannelDataM(dmi, chllen);
				
				// The event value is the 0-based index of the finished channel, e.g. 0 then 1 for
				// two channels.
				pcl.propertyChange(new PropertyChangeEvent(this, "ChlDone",  0, chlnum-counter));
				counter--;
			}//chls
			pcl.propertyChange(new PropertyChangeEvent(this, "TransDone",  0, chlnum));
			
			logln("*********************: ");
			
			dmi.status=0;
			// Returning here limits TransFail to the exception paths, which set no status.
			return;
		} catch (USBException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pcl.propertyChange(new PropertyChangeEvent(this, "TransFail",  null, null));
	}
	
	/*
	 * <CH> + <DataLen> + <FreqBase> + <FreqRef> + <InitPos> + <ScreenDataLen> + plug info + <SlowMove> + adc_buffer
	 * 1+4+4+4+4+4+plug+4+len
	 **/
	private byte[] tmpfft=new byte[1<<11];
	/**
	 * Fills a new channel record from a first 16384-byte read, writes the samples after its header
	 * to the file, then reads the rest in buffer-sized chunks until datalen sample bytes are
	 * written.
	 */
	protected void acceptChannelDataM(DMInfo dmi, int chllen) throws IOException {
		long ta=System.nanoTime();
		
		//-------------- reuse one deep buffer for the repeated reads -----------
		byte [] usbbuf = getArray(usb_dmbuflen);
		final int arr2ndlen=usbbuf.length;
		byte [] arr2nd=usbbuf;
		
		int rn = dev.readBulk(ReadEp, arr2nd, arr2ndlen, 7000, false);
		
		DMDataInfo dmdi=new DMDataInfoSmart();
		dmi.channels.add(dmdi);
		int i=0;
		dmdi.chl = arr2nd[i++];
		int datalen=EndianUtil.nextIntB(arr2nd, i);
		dmdi.datalen=datalen;
		i+=4;
		int b=EndianUtil.nextIntB(arr2nd, i);
		i+=4;
		int rf=EndianUtil.nextIntB(arr2nd, i);
		dmdi.setFreqBaseNRef(b,rf);
		
		i+=4;
		dmdi.initPos=EndianUtil.nextIntB(arr2nd, i);
		
		i+=4;
		int sdl=EndianUtil.nextIntB(arr2nd, i);
		dmdi.screendatalen=sdl;
		
		i+=4;
		// The plug section varies in length, so receivePlugInfo returns the index where slowMove
		// starts.
		i=dmdi.receivePlugInfo(arr2nd, i);
		
		/**
		 * Slow move time */
		int sm=EndianUtil.nextIntB(arr2nd, i);
		dmdi.slowMove=sm;
		i+=4;
		
		dmdi.logReceive();
		
		final PropertyChangeListener pcl=dmi.pcl;
		pcl.propertyChange(new PropertyChangeEvent(this, "DataLen",  0, datalen));
		
		RandomAccessFile raf = dmi.raf;
		// Bytes of the first read that follow the header are the first samples.
		int left=rn-i;
		
		// Marks where this channel's samples begin in the file; SaverHandlerSmart seeks to this
		// offset when it overwrites them.
		dmdi.filePointer=(int) raf.getFilePointer();
		raf.write(arr2nd, i, left);
		
		pcl.propertyChange(new PropertyChangeEvent(this, "Progress",  0, left));
		
		int bl;
		bl=arr2ndlen;
		// p counts sample bytes already written and each read asks for at most what remains; e.g.
		// datalen 40000 with 16344 from the first read gives reads of 16384, then 7272.
		for (int p=left; p<datalen; p+=rn) {
			if(bl>datalen-p)
				bl=datalen-p;
			rn = dev.readBulk(ReadEp, usbbuf, bl, 7000, false);
			raf.write(usbbuf,0,rn);
			pcl.propertyChange(new PropertyChangeEvent(this, "Progress",  0, rn));
		}
		
		long tb=System.nanoTime();
		double del=(tb-ta)/1E09F;
		System.err.println("[usb],Len:"+datalen+",time:"+del+"s,speed:"+(datalen/del)/1E06+"MB/s");
	}
	
	/* read from the current position of arr2nd:
	 * <CH> + <Len> + <FreqBase> + <FreqRef> + <InitPos> + <ScreenDataLen> + <SlowMove> + adc_buffer [+ <next channel len>], as the LAN path reads it
	 **/
	private int ptr;
	/**
	 * Parses one channel block at ptr, advancing it, and returns the next channel's length, or -1
	 * when there is no next channel or datalen is outside 1 to 11000.
	 */
	protected int acceptChannelDataT2(ChannelsTransportInfo ci, 
			int chllen, int idx, boolean hasNext, final byte[] arr2nd) throws USBException {
		int nextchllen=-1;
		
		// Here the channel number is a 4-byte int, unlike the 1-byte field of the deep-memory
		// block.
		int v = EndianUtil.nextIntB(arr2nd, ptr);
		
		ptr+=4;
		ChannelDataInfo cdi = ci.getUnUsedChannelDataInfo(idx);
		
		int datalen=EndianUtil.nextIntB(arr2nd, ptr);
		
		if(datalen<=0||datalen>11000){
			return nextchllen;
		}
		ptr+=4;
		
		cdi.chl=v;
		cdi.datalen = datalen;
		
		int b=EndianUtil.nextIntB(arr2nd, ptr);
		ptr+=4;
		int rf=EndianUtil.nextIntB(arr2nd, ptr);
		ptr+=4;
		cdi.setFreqBaseNRef(b, rf);
		
		cdi.initPos=EndianUtil.nextIntB(arr2nd, ptr);
		ptr+=4;
		
		ci.screendatalen=cdi.screendatalen=EndianUtil.nextIntB(arr2nd, ptr);
		ptr+=4;
		
		ci.slowMove=cdi.slowMove=EndianUtil.nextIntB(arr2nd, ptr);
		
		logln("cdi.chl: "+v );
		logln("datalen: "+datalen);
		logln("initPos: "+cdi.initPos );
		logln("screendatalen: "+cdi.screendatalen );
		logln("slowMove: "+cdi.slowMove );
		
		ptr += 4;
		
		// Wraps only the on-screen window, starting initPos bytes into the samples, without
		// copying; e.g. initPos 100 and screendatalen 1000 cover sample bytes 100 to 1099.
		ByteBuffer bb=ByteBuffer.wrap(arr2nd, ptr+cdi.initPos,cdi.screendatalen).order(ByteOrder.BIG_ENDIAN);
		// The window now starts at 0, so the start and lengths are reset to describe it.
		cdi.initPos = 0;
		ci.points=cdi.datalen=cdi.screendatalen;
		cdi.addAdcBuf(bb);
		
		if(hasNext){
			// ptr skips the full datalen sample bytes, not just the window, to reach the next
			// length field.
			nextchllen=EndianUtil.nextIntB(arr2nd, ptr=ptr+datalen);
			ptr+=4;
		}
		return nextchllen;
	}
	
	private final String TAG="#getDataT# ";
	public static final int USBSEND_1st_len = 16;//length of the frame header
	/**
	 * Status ends at 0 on success or when there is no data, 2 on a short or mismatched header or a
	 * bad size, and 3 on a USB error.
	 */
	public void acceptMultiDataOnceT2(ChannelsTransportInfo ci){

		ci.status = 1;
		try {
			final int wrn=USBSEND_1st_len;
			logln("---------------:");
			
			byte[] arr1st = getArray(wrn);
			long t1=Calendar.getInstance().getTimeInMillis();
			
			final int timeout=3000;
			int rn = dev.readBulk(ReadEp, arr1st, wrn, timeout, false);
			long t2=Calendar.getInstance().getTimeInMillis();
			logln("response time: "+(t2-t1)+"ms");
			logln("response rn: "+rn);
			
			ArrayLogger.dbgArrayAlpha(arr1st, 0, rn);
			
			if(wrn != rn){
				ci.status = 2;
				return;
			}
			
			int j=0;
			String eachheader=new String(arr1st, j, 4);
			logln("eachheader: "+eachheader);
			
			// Byte 3 is the depth code, 4 the complete flag, 5 trigger status, 6 frame count, 7
			// the channel mask, 8 to 11 the first channel's length and 12 to 15 the fft count.
			j=3;
			byte DMem = arr1st[j++];
			
			if(DMem!=ci.getDMem()){
				logln("ERR DMem: "+DMem);
				ci.status = 2;
				return;
			}
			
			//----------------------------cpl
			int cpl=(arr1st[j++]&0xff);
			logln("cpl: "+cpl);
			ci.setDataComplete(cpl);
			
			//---------------trgStatus
			int trgStatus = arr1st[j++]&0xff;
			ci.triggerStatus=trgStatus;
			logln("trg: "+TrgStatus.VALUES[trgStatus]);
			
			//----------------------------frameCounter
			int frameCounter=(arr1st[j++]&0xff);
			logln("frm: "+frameCounter);
			
			int fc=frameCounter;
			// Incomplete data or zero frames is not an error: status 0 with a frame count of 0.
			if(cpl==0 || frameCounter<=0){
				ci.status = 0;
				ci.setFrameCount(0);
				return;
			}
			
			//----------------------------chlnum & idx & nextchllen & fftdatalen
			int chlStatus=arr1st[j++]&0xff;
			logln("chlStatus: "+Integer.toBinaryString(chlStatus));
			
			int chlnum,chlCounter=chlnum=ci.setChannelStatus(chlStatus);//Get Channel Number
			logln("chlCounter: "+chlCounter);
			ci.gatherEnoughChannelDataInfos(chlnum);
			
			int nextchllen = EndianUtil.nextIntB(arr1st, j);
			j+=4;
			logln("0th_nextchllen: "+nextchllen);
			int fftnum = EndianUtil.nextIntB(arr1st,j);
			j+=4;
			logln("fftnum: "+fftnum);
			
			// Sizes every channel of every frame at the first channel's length; e.g. 2 channels of
			// 1048 bytes over 3 frames gives 6288.
			final int framebufsize=chlnum*nextchllen*frameCounter;
			int bufsize = framebufsize;
			if(bufsize<=0 || bufsize>10000000){
				ci.status = 2;
				return;
			}
			
			// The buffer comes from ci, and all frames then arrive in one bulk read with a 200 ms
			// timeout.
			final byte[] arr2nd=ci.resetRTBuffer(bufsize);
			
			// get all datas
			rn = dev.readBulk(ReadEp, arr2nd, bufsize, 200, false);
			logln("frames rn: "+rn);
			
			ptr = 0;//pointer to begin
			
			//----------------------------analyze receive data OK
			boolean hasNext;
			
			if(frameCounter>0&&chlCounter>0){
				// hasNext is false only for the last channel of the last frame.
				hasNext = frameCounter!=1 || chlCounter!=1;
				
				nextchllen+=4;//include the length field of the next channel
				
				if(!hasNext)//last ch
					nextchllen-=4;
				
				// The buffer starts with the first channel's length field, which is skipped before
				// parsing.
				int chlen_re = EndianUtil.nextIntB(arr2nd, ptr);
				logln("chlen_re: "+chlen_re);
				ptr+=4;
				nextchllen=acceptChannelDataT2(ci, nextchllen, chlnum-chlCounter, hasNext, arr2nd);
				// The first channel is done here, so the inner loop resumes the first frame at the
				// next channel.
				chlCounter--;
			}
			
			// For 2 frames of 2 channels: channel 0 above, then channel 1 of frame 1, then
			// channels 0 and 1 of frame 2, the last with hasNext false.
			finished:
				while(frameCounter>0){
					
					logln("########## frameCounter: "+frameCounter);
					
					while(chlCounter>0){
						
						hasNext = frameCounter!=1 || chlCounter!=1;
						if(!hasNext)//last ch
							nextchllen-=4;
						
						nextchllen=acceptChannelDataT2(ci, nextchllen, chlnum-chlCounter, hasNext, arr2nd);
						// A negative length stops parsing of all frames; status still ends at 0
						// below with the header's frame count.
						if(nextchllen<0){//Corrupted Data
							break finished;
						}
						chlCounter--;
					}
					
					frameCounter--;
					chlCounter=chlnum;
				}
			
			logln("*********************!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			
			ci.status = 0;
			ci.setFrameCount(fc);
			return;
		} catch (USBException e) {
			ci.status=3;
			logln(e.getMessage());
		} catch (Exception e) {
			logln(e.getMessage());
		}
	}
	
	private void println(String msg){
	}
}
