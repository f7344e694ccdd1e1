package com.brinodex.uppersoft.dso.control;

import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import java.io.RandomAccessFile;

public interface SaverHandler {
	void handle(DMDataInfo arg0, WaveForm arg1, RandomAccessFile arg2);
	void prehandle(DMDataInfo arg0);
}
