package com.brinodex.uppersoft.vds.core.wf.dm;

import com.brinodex.uppersoft.vds.core.aspect.control.DeepProvider;
import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

public class DMInfo {
	public DMInfo(DeepProvider dp) {
	}
	public boolean setMore_OfflineDM(CByteArrayInputStream cbais) {
		return false;
	}
	public int getDeepMemoryLength(int i) {
		return 0;
	}
	public int setChannelStatus(int i) {
		return 0;
	}
	public void setPKDetect_DM(CByteArrayInputStream cbais) {
	}
	public void setScreendatalen(DMDataInfo dmdi) {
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
	public int slowMove;
	public int status;
	public int timebase;
	public int triggerStatus;
	public PropertyChangeListener pcl;
	public File file;
	public RandomAccessFile raf;
	public List<DMDataInfo> channels;
}
