/*
 * Sends the waveform shown in the drawing panel to an instrument over the factory's LoopControl.
 * run() uses doDownloadOem, which scales samples into two-byte codes. getIdnDownload instead
 * queries the instrument identity and picks either doDownload1, which sends a saved waveform file
 * as a length-prefixed block, or doDownload, which uses the same scaling as doDownloadOem. Each
 * path puts a "DATA:DATA EMEMory," command before the payload, splits the result into slices
 * submitted as JobUnits, and shows a completion message. An exception is printed and ends the
 * transfer without that message.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.chart.DrawingPanel;
import com.brinodex.uppersoft.ultrawave.communication.loop.IRapidCommunication;
import com.brinodex.uppersoft.ultrawave.communication.loop.JobUnit;
import com.brinodex.uppersoft.ultrawave.communication.loop.JobUnit_M;
import com.brinodex.uppersoft.ultrawave.communication.loop.LoopControl;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.ultrawave.util.FileSaveUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

import org.eclipse.jface.dialogs.MessageDialog;

public class DownloadAction extends DefaultAction {
	public DownloadAction(String id) {
		super(id);
	}

	public void run() {
		doDownloadOem(Platform.getPlatform().getActionFactory().loopControl);
	}
	
	public void getIdnDownload(LoopControl loopControl){
		// Sends the "*IDN?" identification query and reads at most 512 reply bytes. If the reply
		// count is zero or less, nothing is downloaded.
		byte[] send = "*IDN?".getBytes();
		byte[] recv = new byte[512];
		JobUnit_M idnj = new JobUnit_M(send, recv);
		loopControl.activeSend(idnj );
		int num = idnj.getResNum();
		if( num > 0 ){
			String idn = new String(recv,0, num);
			// The model is the second comma-separated field, trimmed. A reply with no comma throws
			// ArrayIndexOutOfBoundsException, which is not caught here.
			String model = (idn.split(","))[1].trim();
			System.out.println(new String(model));
			
			// A model starting with "DGE" takes the file-based path; every other model takes the
			// scaled-sample path.
			if( model.startsWith("DGE") ){
				doDownload1(loopControl);
			}else{
				doDownload(loopControl);
			}
		}
	}
	
	/**
	 * check the range of data collection firstly, then check whether the collection can contain all the size of screen.
	 *  
	 * @param loopControl
	 */
	public void doDownloadOem(LoopControl loopControl){
		try{
			DrawingPanel dp = Platform.getPlatform().getDrawingPanel();
			WaveForm wf = dp.getWaveForm();
			if(wf == null ){
				return;
			}
			int adc[] = wf.getIntADCollection();
			byte[] d0;
			String s = "DATA:DATA EMEMory,"+wf.getSendHead();
			System.out.println(s);
			// Extremes are taken only over the first getNum() samples. max starts at 0 and min at
			// 20000, so a waveform whose samples are all negative keeps max at 0.
			int max = 0, min = 20000;
			int f;
			int num = wf.getNum();
			for (f = 0; f < num; f++) {
				if (max < adc[f]) {
					max = adc[f];
				}
				if (min > adc[f]) {
					min = adc[f];
				}
			}
			// vmidle is the midpoint. For example, max 300 and min 100 give halfSpan 100 and vmidle
			// 200.
			int halfSpan = (max - min) / 2;
			int vmidle = max - halfSpan;
			// Slots from num up to the array end are overwritten with the midpoint. That padding
			// encodes as 8192 and does not change the range found above.
			if(num < adc.length){
				for(int i=num; i < adc.length; i++){
					adc[i] = vmidle;
				}
			}
			// Maps the midpoint to 8192 and the extremes to about 0 and 16384. For example, zoom =
			// 8192/100 = 81.92, and sample 300 encodes as 100*81.92+8192 = 16384. Values below 0
			// are clamped to 0. A flat waveform (half span 0) encodes as 8192 throughout.
			double zoom = halfSpan == 0 ? 0 : 8192. / halfSpan, dtemp;
			System.out.println(zoom+" "+vmidle+"  "+max+"  "+min);
			d0 = new byte[1];
			if(wf.isCompress){
				// The buffer holds getRealLinitNum()/zip*2 bytes, and each sample is written
				// 100/zip times as a two-byte pair. With zip 4, each sample fills 25 pairs, bytes
				// 50f to 50f+49. A zip of 0 throws ArithmeticException, which is caught below, so
				// nothing is sent.
				int zip = wf.getSendRatio();
				d0 = new byte[wf.getRealLinitNum()/zip*2];
				for (f = 0; f < adc.length; f++) {
					dtemp = (adc[f] - vmidle) * zoom + 8192.;
					int ir = (int) dtemp;
					if (ir < 0) {
						ir = 0;
					}
					// Each code goes out big-endian in two bytes, with the high byte masked to 7
					// bits. For example, 8192 becomes 0x20,0x00 and 16384 becomes 0x40,0x00.
					byte a0 = (byte) (ir >> 8 & 0x7f), a1 = (byte) (ir & 0xff);
					int count = 100/zip;
					for(int i=0; i < count; i++){
						d0[2 * count * f + 2 * i] = a0;
						d0[2 * count * f + 2 * i + 1] = a1;
					}
				}
			} else{
				d0 = new byte[adc.length * 2];
				for (f = 0; f < adc.length; f++) {
					dtemp = (adc[f] - vmidle) * zoom + 8192.;
					int ir = (int) dtemp;
					if (ir < 0) {
						ir = 0;
					}
					d0[2 * f] = (byte) (ir >> 8 & 0x7f);
					d0[2 * f + 1] = (byte) (ir & 0xff);
				}
			}

			byte []th = s.getBytes();
			// The header and sample bytes are joined in one buffer and sent in slices of at most
			// maxL bytes; for example, 2,500,000 bytes go as 2,000,100 then 499,900. The do-while
			// sends at least one slice, since the header alone is non-empty.
			int len = th.length+d0.length, maxL = 2000100;
			ByteBuffer bb = ByteBuffer.allocate(len);
			bb.put(th).put(d0);
			int offset = 0;
			do{
				// start and truelen are copied into final locals on each iteration because the
				// anonymous JobUnit captures them. Each job writes its own slice of the shared
				// array.
				final int start = offset, truelen = (len - offset > maxL) ? maxL : (len - offset);
				JobUnit ju = new JobUnit() {//the must-to-be-final parameters are from outside
					public void doJob(IRapidCommunication irc, ByteBuffer buf) {
						irc.write(bb.array(), start, truelen);
					}
				};
				loopControl.activeSend(ju );
				offset += truelen;
			}while(offset < len);
			String info=ResourceBundleProvider.getMessageLibResourceBundle().getString("Info.DownloadFinish");
			MessageDialog.openInformation(null, "", info);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * check the range of data collection firstly, then check whether the collection can contain all the size of screen.
	 *  
	 * @param loopControl
	 */
	public void doDownload(LoopControl loopControl){
		try{
			DrawingPanel dp = Platform.getPlatform().getDrawingPanel();
			WaveForm wf = dp.getWaveForm();
			if(wf == null ){
				return;
			}
			int adc[] = wf.getIntADCollection();
			byte[] d0;
			String s = "DATA:DATA EMEMory,"+wf.getSendHead();
			System.out.println(s);
			int max = 0, min = 20000;
			int f;
			int num = wf.getNum();
			for (f = 0; f < num; f++) {
				if (max < adc[f]) {
					max = adc[f];
				}
				if (min > adc[f]) {
					min = adc[f];
				}
			}
			int halfSpan = (max - min) / 2;
			int vmidle = max - halfSpan;
			if(num < adc.length){
				for(int i=num; i < adc.length; i++){
					adc[i] = vmidle;
				}
			}
			double zoom = halfSpan == 0 ? 0 : 8192. / halfSpan, dtemp;
			System.out.println(zoom+" "+vmidle+"  "+max+"  "+min);
			d0 = new byte[1];
			if(wf.isCompress){
				// Unlike doDownloadOem there is no ratio here: the buffer is getRealLinitNum()*2
				// bytes and every sample is repeated 100 times.
				d0 = new byte[wf.getRealLinitNum()*2];
				for (f = 0; f < adc.length; f++) {
					dtemp = (adc[f] - vmidle) * zoom + 8192.;
					int ir = (int) dtemp;
					if (ir < 0) {
						ir = 0;
					}
					byte a0 = (byte) (ir >> 8 & 0x7f), a1 = (byte) (ir & 0xff);
					int count = 100;
					for(int i=0; i < count; i++){
						d0[2 * 100 * f + 2 * i] = a0;
						d0[2 * 100 * f + 2 * i + 1] = a1;
					}
				}
			} else{
				d0 = new byte[adc.length * 2];
				for (f = 0; f < adc.length; f++) {
					dtemp = (adc[f] - vmidle) * zoom + 8192.;
					int ir = (int) dtemp;
					if (ir < 0) {
						ir = 0;
					}
					d0[2 * f] = (byte) (ir >> 8 & 0x7f);
					d0[2 * f + 1] = (byte) (ir & 0xff);
				}
			}
			System.out.println(d0[0]);
			byte []th = s.getBytes();
			// Slices are capped at 1,000,000 bytes. The thread sleeps 5 seconds after every slice,
			// including the last, before the next slice or the completion dialog.
			int len = th.length+d0.length, maxL = 1000*1000;
			ByteBuffer bb = ByteBuffer.allocate(len);
			bb.put(th).put(d0);
			int offset = 0;
			do{
				final int start = offset, truelen = (len - offset > maxL) ? maxL : (len - offset);
				JobUnit ju = new JobUnit() {//the must-to-be-final parameters are from outside
					public void doJob(IRapidCommunication irc, ByteBuffer buf) {
						irc.write(bb.array(), start, truelen);
					}
				};
				loopControl.activeSend(ju );
				offset += truelen;
				Thread.sleep(5000);
			}while(offset < len);
			String info=ResourceBundleProvider.getMessageLibResourceBundle().getString("Info.DownloadFinish");
			MessageDialog.openInformation(null, "", info);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void doDownload1(LoopControl loopControl){
		try{
			DrawingPanel dp = Platform.getPlatform().getDrawingPanel();
			WaveForm wf = dp.getWaveForm();
			if(wf == null ){
				return;
			}
			// The waveform is written with its file header to temp.bin in the working directory,
			// read back into memory and deleted before sending.
			File f = new File("temp.bin");
			FileSaveUtil.save(f, FileSaveUtil.fileHead(wf), wf);
			@SuppressWarnings("resource")
			FileInputStream fis = new FileInputStream(f);
			int len = (int)f.length();
			byte[] b = new byte[len];
			fis.read(b);
			fis.close();
			f.delete();
			// Builds an IEEE 488.2 definite-length block header: '#', then the digit count of the
			// length, then the length. For example, a 12345-byte file gives "#512345".
			int lenlen = String.valueOf(len).length();
			String s = "DATA:DATA EMEMory,#"+lenlen+(len);
			System.out.println(s);
			
			byte []th = s.getBytes();
			len = th.length+b.length;
			int  maxL = 1000*1000;
			ByteBuffer bb = ByteBuffer.allocate(len);
			bb.put(th).put(b);
			int offset = 0;
			do{
				final int start = offset, truelen = (len - offset > maxL) ? maxL : (len - offset);
				JobUnit ju = new JobUnit() {//the must-to-be-final parameters are from outside
					public void doJob(IRapidCommunication irc, ByteBuffer buf) {
						irc.write(bb.array(), start, truelen);
					}
				};
				loopControl.activeSend(ju );
				offset += truelen;
				Thread.sleep(5000);
			}while(offset < len);
			String info=ResourceBundleProvider.getMessageLibResourceBundle().getString("Info.DownloadFinish");
			MessageDialog.openInformation(null, "", info);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
