package com.brinodex.uppersoft.dso.wf.dm;

import com.brinodex.uppersoft.dso.wf.common.dm.IDiluteInfoUnit;
import com.brinodex.uppersoft.dso.wf.common.dm.LocInfo;
import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;

import java.nio.IntBuffer;

/**
 * Reads a channel's screen from the stored samples; a record shorter than the screen's 1000
 * points goes through the Pluger.
 */
public class DiluteInfoUnitSmart implements IDiluteInfoUnit {
	public static final int SCREEN_POINTS = 1000;

	private Pluger pluger = new Pluger(this);
	private CByteArrayInputStream cba;
	private int filePointer, centerIdx, centerOff;

	public DiluteInfoUnitSmart(LocInfo li) {
	}

	public IntBuffer initLoad(DMDataInfo cdi, MachineType mt, CByteArrayInputStream cba) {
		this.cba = cba;
		filePointer = cdi.filePointer;
		int sdl = Math.max(1, cdi.screendatalen), pdl = Math.max(cdi.pi.plugDataLength, sdl);
		IntBuffer ib = IntBuffer.wrap(new int[Math.max(pdl * 10, pdl * SCREEN_POINTS / sdl) + SCREEN_POINTS]);
		pluger.setPlug(cdi.screendatalen < SCREEN_POINTS);
		if (pluger.initPlugInfo(cdi, mt) < 0)
			retrieveBuf(cdi.initPos, 0, cdi.screendatalen, ib, filePointer, cba);
		else
			pluger.processPlugForInit(cdi.datalen, cdi.screendatalen, filePointer, false, 0, ib, cba,
					SCREEN_POINTS / 2);
		return ib;
	}

	/**
	 * len samples from pos of the channel, into arr from off.
	 */
	public void retrieveBuf(byte[] arr, int pos, int off, int len) {
		cba.seek(filePointer + pos);
		cba.get(arr, off, len);
	}

	/**
	 * len samples from pos of the channel whose samples start at filePointer in cba, into ib
	 * from off, which becomes ib's window.
	 */
	public void retrieveBuf(int pos, int off, int len, IntBuffer ib, int filePointer, CByteArrayInputStream cba) {
		int[] a = ib.array();
		cba.seek(filePointer + pos);
		for (int i = 0; i < len; i++)
			a[off + i] = cba.nextByte();
		ib.position(off);
		ib.limit(off + len);
	}

	/**
	 * The sample at the screen's middle, and how many points the screen starts before it.
	 */
	public void setCenterPoint(int idx, int off) {
		centerIdx = idx;
		centerOff = off;
	}

	public void setPlug10Rate(boolean b) {
		pluger.setPlug10Rate(b);
	}
}
