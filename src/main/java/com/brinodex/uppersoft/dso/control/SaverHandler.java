/*
 * Callbacks given a channel's deep-memory info: prehandle with that alone, handle with its
 * waveform and a RandomAccessFile.
 */
package com.brinodex.uppersoft.dso.control;

import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import java.io.RandomAccessFile;

public interface SaverHandler {
	void handle(DMDataInfo dmdi, WaveForm wf, RandomAccessFile raf);
	void prehandle(DMDataInfo dmdi);
}
