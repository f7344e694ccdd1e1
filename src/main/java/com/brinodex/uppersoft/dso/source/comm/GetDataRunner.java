/*
 * Requests one waveform transfer from the device and lets the manager fill a single reused
 * ChannelsTransportInfoSmart. It then applies trigger status, frame trimming, FFT windowing,
 * ground/inverse handling and averaging before passing the result to the data house. getData
 * drives the whole path. The transport object is reset at the start of every call, so each call
 * overwrites the object the previous call returned.
 */
package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.mode.control.FFTControl;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelDataInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetDataRunner extends AbsGetDataRunner {

	private ChannelsTransportInfoSmart ci;

	public GetDataRunner(DataHouse dh, ICommunicateManager ism) {
		super(dh, ism);

		ci = new ChannelsTransportInfoSmart();

	}

	public ChannelsTransportInfo getChannelsTransportInfo() {
		return ci;
	}

	@Override
	public ChannelsTransportInfo getTData() {
		return super.getTData();
	}

	protected ChannelsTransportInfo getData() {

		byte t = 'T';
		ci.reset(t);
		int chlflag = cm.getWaveFormInfoControl().getWaveFormFlag();
		// A write result of zero or less sets status 4 and returns before any data is accepted.
		int wn = sendCommand(ism, t, chlflag);

		if (wn <= 0) {
			ci.status = 4;
			return ci;
		}

		((INDManager) ism).acceptNMData(ci);

		updateFrame(ci.getFrameCount());

		dealTrgStatus();

		if (shouldSkipBeforeFrames()) {
			ci.skipBeforeFrames();
		}

		ci.loadFinish();

		// Only a status of 0 after loadFinish lets the data be processed and forwarded; otherwise
		// the object is returned as it is.
		if (ci.status == 0) {

			handleFFTPlug(ci);

			FFTControl fftc = cm.getFFTControl();
			boolean ffton = fftc.isFFTon();

			handleGroundNInverse(ci);

			if (!ffton) {
				handleAverage(ci);
			}

			receiveRTData(ci);

			checkTrgEdgeMiddle();

		}

		return ci;
	}

	private void handleFFTPlug(ChannelsTransportInfoSmart cti) {
		FFTControl fftc = cm.getFFTControl();
		boolean ffton = fftc.isFFTon();
		if (ffton) {

			if (cti.getChannelCount() <= 0)
				return;

			ChannelDataInfo cdi = cti.getUnUsedChannelDataInfo(0);

			ByteBuffer bb = cdi.getUniqueAdcbuf();

			if (bb == null)
				return;

			int p = bb.position();
			int l = bb.limit();
			int len = l - p;

			int length = cm.getCoreControl().fftAvailablePoints();
			// Only a positive window shorter than the received span narrows the buffer.
			if (length > 0 && length < len) {

				// Center the FFT window inside the received data
				int half = length >> 1;

				// + binds tighter than >>, so this is (p + l) / 2. For example, p=0, l=1000 and
				// length=512 give center 500 and start 244, and the buffer is narrowed to
				// 244..756.
				int center = p + l >> 1;
				int start = center - half;

				p = start;
				len = length;
				l = p + len;

				bb.position(p);
				bb.limit(l);

				cdi.screendatalen = len;

				cti.screendatalen = len;
				cti.points = length;

			}

		}
	}

	protected void receiveRTData(ChannelsTransportInfo ci) {
		dh.receiveRTData(ci);
	}

	private void logln(String msg) {
	}

	private boolean shouldSkipBeforeFrames() {
		return cm.ruleManager.isChecking()
				|| cm.getTriggerControl().isSweepNormal()
				|| cm.getTriggerControl().isSweepOnce()
				|| cm.getFFTControl().isFFTon() || cm.isPeakDetectWork()
				|| cm.getSampleControl().avgon
				|| cm.getTimeControl().isOnSlowMoveTimebase();
	}

	private void dealTrgStatus() {
		int trgs = ci.triggerStatus;
		TrgStatus ts = TrgStatus.Scan;
		boolean inRange = trgs < TrgStatus.VALUES.length && trgs >= 0;

		// A status outside the enum range is rewritten to Error, so the array lookup below cannot
		// fail.
		if (!inRange)
			ci.triggerStatus = trgs = TrgStatus.Error.ordinal();

		ts = TrgStatus.VALUES[trgs];

		AbsInterCommunicator ic = Platform.getControlApps().interComm;

		if (ts == TrgStatus.Stop) {
			if (ic.isPreStop())
				ci.skipBeforeFrames();
		} else if (ts == TrgStatus.Ready) {

		} else if (ts == TrgStatus.ReCfg) {
			Platform.getControlApps().getDaemon().reInit();
		}

		Platform.getMainWindow().updateStatus(ts);

	}

	private int start = 0;
	private int num = 0;

	/**
	 * The frame is 15 bytes: the 4-byte prefix, the type byte, the channel flag, start and num as
	 * big-endian ints, then '#'. Passing len writes only those bytes of the 20-byte array.
	 */
	private int sendCommand(ICommunicateManager ism, byte t, int chlflag) {
		byte[] cmd = CommunicateProtocol.sgd;
		ByteBuffer bbuf = ByteBuffer.allocate(20);
		bbuf.order(ByteOrder.BIG_ENDIAN);
		bbuf.put(cmd).put(t).put((byte) chlflag).putInt(start).putInt(num)
				.put((byte) '#');
		byte[] arr = bbuf.array();
		int len = bbuf.position();
		return ism.write(arr, len);
	}
}
