/*
 * Sends a heartbeat command every 2000 ms after a 100 ms delay and reads a 5-byte reply into a
 * shared buffer. active() builds the command with packCMD. packCMD lays out a 4-byte address, a
 * length byte, then the value bytes.
 */
package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlApps;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳定时器：定期向设备发送一条命令并读取应答。
 */
public class InterHeartBeat {
	Timer timer;
	TimerTask task;
	int count=0;

	public InterHeartBeat() {
		timer = new Timer();
	}
	
	/**
	 * Reused by every run, so each reply overwrites the previous one.
	 */
	private byte[] RESPONSE_BUF=new byte[5];
	
	public void active() {
		// Stops any earlier task so repeated calls don't stack heartbeats on the same timer.
		cancel();
		
		int delay=100;
		int period=2000;
		final ControlApps ca=Platform.getControlApps();
		ca.getControlManager().getTimeControl();
		
		count=0;
		task = new TimerTask() {
			@Override
			public void run() {
				byte[] arr = InterHeartBeat.packCMD(0x01, 1, 0);
				
				ca.getControlManager().sourceManager.write(arr, arr.length);
				ca.getControlManager().sourceManager.acceptResponse(RESPONSE_BUF, RESPONSE_BUF.length);
				System.err.println("@InterHeartBeat:"+ (count++));
			}

		};
		timer.schedule(task, delay, period);
		
	}
	
	public void cancel() {
		if(task!=null) {
			task.cancel();
		}
	}

	public static final ByteBuffer getCMDBuffer(int add, int bytes) {
		// Five header bytes: four for the address, one for the value length.
		ByteBuffer bb = ByteBuffer.allocate(5 + bytes);
		byte[] buf = bb.array();
		int p = 0;
		EndianUtil.writeIntL(buf, p, add);
		p += 4;
		buf[p++] = (byte) bytes;
		bb.position(p);
		return bb;
	}

	public static final byte[] packCMD(int add,int bytes,int value) {
		ByteBuffer bb=getCMDBuffer(add, bytes);
		byte[] buf = bb.array();
		int p=bb.position();
		int v=value;
		// Writes the value low byte first; packCMD(0x01,1,0) gives the header plus a single 0x00.
		for(int n=bytes;n>0;n--) {
			buf[p++]=(byte) (v);
			v>>=8;
		}
		return buf;
	}

}
