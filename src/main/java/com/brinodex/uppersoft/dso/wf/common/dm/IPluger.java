/*
 * Operations of the unit that fills in screen points when a stored record has fewer samples than
 * the screen, and that reports the drawing mode and gap which result.
 */
package com.brinodex.uppersoft.dso.wf.common.dm;

import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import java.nio.IntBuffer;

public interface IPluger {
	boolean canPaintSinePlug(int screendatalen);
	boolean isPlug();
	double getGap();
	int getDrawModeFromLength(int screenADCLen);
	int initPlugInfo(DMDataInfo cdi, MachineType mt);
	int processPlugForInit(int datalen, int screendatalen, int filePointer, boolean shouldReverse, int loadPos0, IntBuffer handlebuf, CByteArrayInputStream cba, int halfpixs);
	void processPlug(int iPos, int len, int datalen, int screendatalen, int filePointer, boolean shouldReverse, int loadPos0, IntBuffer handlebuf, CByteArrayInputStream cba);
	void setPlug(boolean plug);
}
