package com.brinodex.uppersoft.vds.core.wf.dm;

import com.brinodex.uppersoft.dso.mode.control.DeepMemoryControl;
import com.brinodex.uppersoft.vds.core.aspect.control.DeepProvider;
import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The deep memory of one stop, fetched from the instrument or read from a saved file: the
 * acquisition's settings and its channels, whose samples lie in file.
 */
public class DMInfo {
	public DMInfo(DeepProvider dp) {
	}

	/**
	 * The extension block: its length, then as many bytes, which this version does not use.
	 */
	public boolean setMore_OfflineDM(CByteArrayInputStream ba) {
		extend = ba.nextInt();
		if (extend < 0 || extend > ba.available())
			return false;
		ba.skip(extend);
		return true;
	}
	public int getDeepMemoryLength(int dmidx) {
		return DeepMemoryControl.LENGTHS[dmidx];
	}
	/**
	 * Bit i of mask is set when channel i is sent; the number of channels sent.
	 */
	public int setChannelStatus(int mask) {
		chlflag = (byte) mask;
		return channelNum = Integer.bitCount(mask & 0xff);
	}
	public void setPKDetect_DM(CByteArrayInputStream ba) {
		isPKDetect = ba.nextBoolean();
	}
	public void setScreendatalen(DMDataInfo dmdi) {
		screendatalen = dmdi.screendatalen;
	}
	public boolean isPKDetect;
	public byte DMem;
	public byte chlflag;
	public int channelNum;
	public int dataComplete;
	public int datalen;
	public int dmidx;
	public int extend;
	public int file_version;
	public int horTrgPos;
	public int initPos;
	public int machine_type;
	public int screendatalen;
	public int slowMove;
	public int status;
	public int timebase;
	public int triggerStatus;
	public PropertyChangeListener pcl;
	public File file;
	public RandomAccessFile raf;
	public List<DMDataInfo> channels = new ArrayList<DMDataInfo>();
}
