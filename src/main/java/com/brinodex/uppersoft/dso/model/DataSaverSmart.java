package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.dso.control.SaverHandler;
import com.brinodex.uppersoft.dso.data.AbsDataSaver;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.source.comm.INDManager;
import com.brinodex.uppersoft.dso.source.comm.ext.InterCommSmart;
import com.brinodex.uppersoft.dso.source.comm.ext.SaverHandlerSmart;
import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fetches the deep memory of the stop into a data file as DataImporterSmart reads it: the head,
 * then the samples of every channel as the instrument sends them, then the settings and one
 * block for each channel, which points at its samples.
 */
public class DataSaverSmart extends AbsDataSaver {
	private static final int CHANNEL_BLOCK = 64;

	public DataSaverSmart() {
	}

	/**
	 * Status -1 when the instrument has no deep memory or the file cannot be written; pcl
	 * hears the progress.
	 */
	public DMInfo saveFileM(final ControlManager cm, File file, final PropertyChangeListener pcl, INDManager indm) {
		DMInfoSmart dmi = new DMInfoSmart(cm.getCoreControl().getDeepProvider());
		dmi.file = file;
		// failed: the transfer broke or was cancelled; cancelled: the fetch is no longer wanted
		final boolean[] failed = new boolean[2];
		dmi.pcl = new PropertyChangeListener() {
			/**
			 * Once cancelled, the rest of the transfer is still read but not shown, and the
			 * progress closes.
			 */
			public void propertyChange(PropertyChangeEvent evt) {
				if (failed[1] || pcl == null)
					return;
				if ("TransFail".equals(evt.getPropertyName())) {
					failed[0] = true;
				} else if (!cm.isDuringDMFetch()) {
					failed[0] = failed[1] = true;
					((InterCommSmart) Platform.getControlApps().interComm).setDMInterrupt(true);
					evt = new PropertyChangeEvent(this, "TransDone", 0, 0);
				}
				pcl.propertyChange(evt);
			}
		};
		dmi.DMem = 'M';
		dmi.dmidx = cm.getDeepMemoryControl().getDeepIdx();
		dmi.file_version = DMInfoSmart.FILEPROTOCOL_VDS_CURRENT;
		dmi.isPlug10 = ((InterCommSmart) Platform.getControlApps().interComm).ifp.isPlug10;
		dmi.chlflag = (byte) cm.getWaveFormInfoControl().getWaveFormFlag();
		dmi.timebase = cm.getTimeControl().getTimebaseIdx();
		dmi.isPKDetect = cm.isPeakDetectWork();
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				raf.setLength(0);
				dmi.raf = raf;
				writeHead(raf, cm.getMachine(), dmi);
				int dataStart = (int) raf.getFilePointer();
				indm.acceptDMData(dmi);
				if (dmi.status != 0 || dmi.channels.isEmpty()) {
					if (!failed[0])
						dmi.status = -1;
					return dmi;
				}
				int dataLen = (int) raf.getFilePointer() - dataStart;
				writeChannels(raf, cm, dmi, new SaverHandlerSmart(cm));
				raf.seek(dataStart - 4);
				raf.write(le(4).putInt(dataLen).array());
			} finally {
				raf.close();
				dmi.raf = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			dmi.status = -1;
		}
		return dmi;
	}

	private static ByteBuffer le(int n) {
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Up to the length of the samples, which is written once they are in.
	 */
	private void writeHead(RandomAccessFile raf, MachineType mt, DMInfoSmart dmi) throws IOException {
		ByteBuffer bb = le(36);
		byte[] head = ("SPB" + mt.name() + "   ").substring(0, 10).getBytes("ASCII");
		bb.put(head);
		bb.putInt(mt.saveID());
		bb.putInt(dmi.file_version);
		bb.putInt(0);// no extension block
		bb.put((byte) (dmi.isPlug10 ? 1 : 0));
		bb.putInt(0);
		bb.put((byte) 0);
		bb.putInt(0);
		raf.write(bb.array(), 0, bb.position());
	}

	private void writeChannels(RandomAccessFile raf, ControlManager cm, DMInfoSmart dmi, SaverHandler sh)
			throws IOException {
		int infoLen = 1 + 4 + 4 + 4 + 4 + 1;
		ByteBuffer bb = le(1 + 4 + infoLen + 4 + CHANNEL_BLOCK * dmi.channels.size());
		bb.put((byte) 0);
		bb.putInt(infoLen);
		bb.put(dmi.DMem);
		bb.putInt(0);
		bb.putInt(0);
		bb.putInt(dmi.timebase);
		bb.putInt(dmi.horTrgPos);
		bb.put((byte) (dmi.isPKDetect ? 1 : 0));
		bb.putInt(CHANNEL_BLOCK * dmi.channels.size());
		for (DMDataInfo cd : dmi.channels) {
			sh.prehandle(cd);
			sh.handle(cd, cm.getWaveFormInfoControl().getWaveForm(cd.chl), raf);
			ChannelInfo ci = cm.getWaveFormInfoControl().getWaveFormChannelInfo(cd.chl);
			bb.put(("CH" + (cd.chl + 1)).getBytes("ASCII"));
			bb.putInt(CHANNEL_BLOCK);
			bb.put((byte) (ci.isInverse() ? 1 : 0));
			bb.putInt(cd.initPos);
			bb.putInt(cd.screendatalen);
			bb.putInt(cd.pi.plugDataLength);
			bb.putInt(cd.pi.sinePlugRate);
			bb.putFloat((float) cd.pi.linearPlugRate);
			bb.putInt(cd.pi.pluggedTrgOffset);
			bb.putInt(cd.datalen);
			bb.putInt(cd.slowMove);
			bb.putInt(ci.getPos0());
			bb.putInt(ci.getVoltbaseIndex());
			bb.putInt(cd.probeMultiIdx);
			bb.putFloat(cd.freq);
			bb.putFloat(0);
			bb.putInt(cd.filePointer);
		}
		raf.write(bb.array());
	}
}
