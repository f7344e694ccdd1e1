/*
 * Pulls sampled channel data from the inherited stream `is` after sending request commands through
 * `write`, for two kinds of transfer. The deep-memory path starts at acceptDMData, which picks a
 * per-channel, multi-request exchange (doAcceptDMData_1) or a single all-channels exchange
 * (requestAllData_0 then doAcceptDMData_0). Both paths parse an 11-byte status reply and 41-byte
 * channel headers into DMDataInfoSmart objects, stream the samples into ci.raf, and report through
 * ci.pcl with "ChlNum", "DataLen", "Progress", "ChlDone", "TransDone" and "TransFail" events.
 * acceptNMData reads a 16-byte header, pulls every frame into one buffer with save2Array, then
 * slices it into per-channel views with acceptChannelDataT2. Most reads share the scratch array
 * handed out by getArray, so a buffer from one call can be overwritten by the next.
 */
package com.brinodex.uppersoft.dso.source.comm.ext;

import com.brinodex.uppersoft.dso.model.DMDataInfoSmart;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.dso.source.comm.INDManager;
import com.brinodex.uppersoft.dso.source.comm.TrgStatus;
import com.brinodex.uppersoft.dso.source.comm.effect.ReConfigUtil;
import com.brinodex.uppersoft.dso.source.net.NetSourceManager;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelDataInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;
import com.brinodex.uppersoft.vds.util.ArrayLogger;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;
import com.brinodex.uppersoft.vds.util.format.SFormatter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class NetSourceManagerSmart extends NetSourceManager implements INDManager {
	// shared cache array for headers and data blocks
	private byte[] sharedbuf;
	/**
	 * Largest chunk asked of the stream per read when copying deep-memory samples to the file, so
	 * one "Progress" event fires for each chunk actually read.
	 */
	private final static int net_dmbuflen = 4288;

	/**
	 * Grows the shared buffer only when it is too small and otherwise returns it unchanged, so the
	 * result can be longer than len and callers must use their own length. Two calls in a row may
	 * return the same array, which works only because each header is fully parsed before the next
	 * data read reuses it.
	 */
	private byte[] getArray(int len) {
		if (sharedbuf == null || sharedbuf.length < len) {
			return sharedbuf = new byte[len];
		}

		return sharedbuf;
	}

	/**
	 * Same grow-only reuse as getArray, applied to the separate tmpfft buffer.
	 */
	private byte[] getFFTArray(int len) {
		if (tmpfft == null || tmpfft.length < len) {
			return tmpfft = new byte[len];
		}
		return tmpfft;
	}

	@Override
	public void acceptDMData(DMInfo ci) {
		int dmidx = ci.dmidx;
		int dm_num = ci.getDeepMemoryLength(dmidx);
		// Indexes of 5 and above use the per-channel exchange, where each channel can arrive in
		// several parts; lower indexes fetch everything with one 'A' request.
		if (dmidx >= 5)
		{
			// request each channel separately, in parts
			ByteBuffer bbuf = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
			bbuf.put(CommunicateProtocol.sgdm);
			int pos_get_sequence = bbuf.position();
			bbuf.put((byte) 0);
			bbuf.put((byte) 'C');
			int pos_chl = bbuf.position();
			bbuf.put((byte) 0);
			int pos_num = bbuf.position();
			bbuf.putInt(dm_num);
			bbuf.put((byte) '#');

			byte[] cmd_arr = bbuf.array();
			int cmd_len = bbuf.position();
			logln("send :SGDM when dm = " + dm_num);

			doAcceptDMData_1(ci, dm_num, bbuf, pos_chl, pos_num, pos_get_sequence, cmd_arr, cmd_len);
		} else {
			// request all channels at once
			requestAllData_0();
			doAcceptDMData_0(ci);
		}
	}

	/**
	 * Walks chlflag from its lowest bit, so the bit index is the channel number. Before the first
	 * enabled channel it sends one extra request (sequence 0) for the 11-byte status. Each enabled
	 * channel then gets a request, a 41-byte header, and follow-up requests for whatever is still
	 * missing. Example: dm_num 10000 with replies of 4000, 4000 and 2000 leaves 6000, then 2000,
	 * then 0 and ends that channel. gs rises once per command and is cast to a byte, so 256 is
	 * sent as 0.
	 */
	private void doAcceptDMData_1(DMInfo ci, int dm_num, ByteBuffer bbuf, int pos_chl, int pos_num,
			int pos_get_sequence, byte[] cmd_arr, int cmd_len) {
		PropertyChangeListener pcl = ci.pcl;

		int header_len = 16 + 25;

		byte[] arr1st = getArray(header_len);
		int bl = net_dmbuflen;
		byte[] lanbuf = getArray(bl);

		try {
			int vl = ci.chlflag;
			int gs = 0;

			int bit = 0;
			int chl = 0;
			int chlcounter = 0;
			// Announces the channel count from the mask before any data arrives.
			pcl.propertyChange(new PropertyChangeEvent(this, "ChlNum", 0, Integer.bitCount(vl)));
			RandomAccessFile raf = ci.raf;
			while (vl != 0) {
				bit = vl & 1;
				vl >>>= 1;

				if (bit == 0) {

				} else {
					if (gs == 0) {
						bbuf.position(pos_get_sequence);
						bbuf.put((byte) gs);
						bbuf.position(pos_chl);
						bbuf.put((byte) chl);
						bbuf.position(pos_num);
						bbuf.putInt(dm_num);
						int wn = write(cmd_arr, cmd_len);
						logln(SFormatter.dataformat("write for header, gs: %d", gs));
						gs++;

						// A false result comes only from the availability check and ends the whole
						// transfer without a "TransDone" or "TransFail" event.
						boolean b = doAcceptDMDataHeader_1(ci);
						if (!b) {
							return;
						}
					}

					chlcounter++;

					bbuf.position(pos_get_sequence);
					bbuf.put((byte) gs);
					bbuf.position(pos_chl);
					bbuf.put((byte) chl);
					bbuf.position(pos_num);
					bbuf.putInt(dm_num);
					int wn = write(cmd_arr, cmd_len);
					logln(SFormatter.UIformat("write for chl: %d, gs: %d", chl, gs));
					gs++;

					DMDataInfo cdi = new DMDataInfoSmart();
					ci.channels.add(cdi);
					int rn;

					// Header layout: channel byte, data length, frequency base and reference,
					// initial position, screen length, plug info, slow-move, then the byte count
					// of this first part.
					rn = is.read(arr1st, 0, header_len);
					logln("rn: " + rn);
					ByteBuffer bb = ByteBuffer.wrap(arr1st, 0, header_len);
					bb.order(ByteOrder.BIG_ENDIAN);

					cdi.chl = bb.get();

					int datalen = bb.getInt();
					cdi.datalen = datalen;

					int b = bb.getInt();
					int f = bb.getInt();
					cdi.setFreqBaseNRef(b, f);

					cdi.initPos = bb.getInt();
					int sdl = bb.getInt();
					cdi.screendatalen = sdl;
					cdi.receivePlugInfo(bb);

					cdi.slowMove = bb.getInt();
					int cur_num = bb.getInt();
					cdi.logReceive();
					logln("cur_num: " + cur_num);

					pcl.propertyChange(new PropertyChangeEvent(this, "DataLen", 0, datalen));
					// Remembers where this channel's samples begin in the file, before any of its
					// bytes are written.
					cdi.filePointer = (int) raf.getFilePointer();

					int left_num = dm_num;

					doAcceptDMChannelDataPart_1(lanbuf, cur_num, pcl, raf);

					left_num -= cur_num;
					// Follow-ups only rewrite the sequence and count fields; the channel byte
					// still holds this channel.
					while (left_num > 0) {
						bbuf.position(pos_get_sequence);
						bbuf.put((byte) gs);
						bbuf.position(pos_num);
						bbuf.putInt(left_num);
						wn = write(cmd_arr, cmd_len);
						logln(String.format("write for chl: %d, gs: %d, left: %d", chl, gs, left_num));
						gs++;

						// Each follow-up reply starts with a 4-byte big-endian count of the bytes
						// in that part.
						rn = is.read(arr1st, 0, 4);
						cur_num = EndianUtil.nextIntB(arr1st, 0);

						doAcceptDMChannelDataPart_1(lanbuf, cur_num, pcl, raf);

						left_num -= cur_num;
					}

					pcl.propertyChange(new PropertyChangeEvent(this, "ChlDone", 0, chl));

					ci.status = 0;
				}
				// the channel number follows every bit of the mask, enabled or not
				chl++;
			}
			pcl.propertyChange(new PropertyChangeEvent(this, "TransDone", 0, chlcounter));
			logln("*********************done chlcounter: " + chlcounter);
		} catch (IOException e) {
			e.printStackTrace();
			ci.status = 1;
			pcl.propertyChange(new PropertyChangeEvent(this, "TransFail", null, null));
		}
	}

	/**
	 * Copies cur_num bytes from the stream to the file in chunks no larger than lanbuf, shrinking
	 * the last request to the remainder. Example: 10000 bytes with a 4288-byte buffer asks for
	 * 4288, 4288, then 1424, unless reads come back short. Elapsed time is logged in whole seconds
	 * because of integer division.
	 */
	private void doAcceptDMChannelDataPart_1(byte[] lanbuf, int cur_num, PropertyChangeListener pcl,
			RandomAccessFile raf) throws IOException {
		int p = 0;
		int rn;
		int bl = lanbuf.length;
		long t1 = System.currentTimeMillis();

		while (p < cur_num) {
			if (bl > cur_num - p) {
				bl = cur_num - p;
			}
			rn = is.read(lanbuf, 0, bl);
			raf.write(lanbuf, 0, rn);
			p += rn;
			pcl.propertyChange(new PropertyChangeEvent(this, "Progress", 0, rn));
		}
		logln("p: " + p);
		long t2 = System.currentTimeMillis();
		logln("use time(s):" + (t2 - t1) / 1000);
	}

	/**
	 * Reads the 11-byte status reply. Byte 3 must match ci.DMem; on a mismatch the new value is
	 * stored, status becomes 2, and true is still returned. Byte 5 gives the trigger status and
	 * byte 6 the channel bitmask, whose enabled count is announced. Exceptions emit "TransFail"
	 * yet also return true, so only the availability check makes the caller stop.
	 */
	private boolean doAcceptDMDataHeader_1(DMInfo ci) {
		ci.status = 1;
		PropertyChangeListener pcl = ci.pcl;

		try {
			logln("---------------:");
			int wrn;
			wrn = 11;
			byte[] arr1st = getArray(wrn);
			long t1 = Calendar.getInstance().getTimeInMillis();
			int rn = is.read(arr1st, 0, wrn);
			long t2 = Calendar.getInstance().getTimeInMillis();
			logln("response time: " + (t2 - t1) + "ms");
			logln("read bytes: " + rn);

			String eachheader = new String(arr1st, 0, 4);
			logln("eachheader: " + eachheader);

			byte DMem = arr1st[3];
			if (DMem != ci.DMem) {
				// DM ERR
				logln("ERR DMem: " + DMem);
				ci.DMem = DMem;
				ci.status = 2;
				return true;
			}

			int cpl = arr1st[4] & 0xff;

			logln("cpl: " + cpl);

			cpl = ci.dataComplete = 1;
			ci.triggerStatus = arr1st[5] & 0xff;

			// do check dm complete
			if (cpl == 0 && (DMem != 'M' || rn != 11)) {
				ci.status = 0;
				return true;
			}
			if (!ReConfigUtil.checkDMAvailable(ci)) {
				return false;
			}
			// do set chl status
			int chlStatus = arr1st[6] & 0xff;

			logln("chlStatus: " + Integer.toBinaryString(chlStatus));
			int chlnum = ci.setChannelStatus(chlStatus);
			pcl.propertyChange(new PropertyChangeEvent(this, "ChlNum", 0, chlnum));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pcl.propertyChange(new PropertyChangeEvent(this, "TransFail", null, null));
		return true;
	}

	/**
	 * Sends the all-channels form: selector 'A', no channel byte and a zero count. The caller
	 * ignores the write result.
	 */
	private int requestAllData_0() {
		ByteBuffer bbuf = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
		bbuf.put(CommunicateProtocol.sgdm);
		bbuf.put((byte) 0); // seq
		bbuf.put((byte) 'A'); // A: all channels
		bbuf.putInt(0); // default no value
		bbuf.put((byte) ('#'));

		byte[] arr = bbuf.array();
		int len = bbuf.position();

		return write(arr, len);
	}

	/**
	 * Same status handling as the per-channel header step, then reads chlnum 41-byte channel
	 * headers, each followed directly by datalen sample bytes copied to the file. "ChlDone"
	 * carries chlnum - counter, so the first channel reports 0.
	 */
	private void doAcceptDMData_0(DMInfo ci) {
		ci.status = 1;
		PropertyChangeListener pcl = ci.pcl;

		try {
			logln("---------------:");
			int wrn;
			wrn = 41;
			// Sized for the later 41-byte channel headers even though only 11 bytes are read
			// first.
			byte[] arr1st = getArray(wrn);
			long t1 = Calendar.getInstance().getTimeInMillis();

			int rn = is.read(arr1st, 0, 11);
			println("11:" + rn);
			long t2 = Calendar.getInstance().getTimeInMillis();
			logln("response time: " + (t2 - t1) + "ms");
			logln("read bytes: " + rn);

			String eachheader = new String(arr1st, 0, 4);
			println("eachheader: " + eachheader + ",4");

			byte DMem = arr1st[3];
			if (DMem != ci.DMem) {
				// DM ERR
				logln("ERR DMem: " + DMem);
				ci.DMem = DMem;
				ci.status = 2;
				return;
			}

			int cpl = arr1st[4] & 0xff;

			cpl = ci.dataComplete = 1;
			ci.triggerStatus = arr1st[5] & 0xff;

			println("cpl: " + cpl + ",5");
			println("ci.triggerStatus: " + ci.triggerStatus + ",6");

			// do check dm complete
			if (cpl == 0 && (DMem != 'M' || rn != 11)) {
				ci.status = 0;
				return;
			}
			if (!ReConfigUtil.checkDMAvailable(ci)) {
				return;
			}
			// do set chl status
			int chlStatus = arr1st[6] & 0xff;

			println("chlStatus: " + Integer.toBinaryString(chlStatus) + ",7");
			int chlnum = ci.setChannelStatus(chlStatus);
			pcl.propertyChange(new PropertyChangeEvent(this, "ChlNum", 0, chlnum));

			int counter = chlnum;
			while (counter > 0) {

				long ta = System.nanoTime();
				rn = is.read(arr1st, 0, wrn);
				println("41:" + rn);

				ByteBuffer bb = ByteBuffer.wrap(arr1st, 0, wrn);
				bb.order(ByteOrder.BIG_ENDIAN);

				DMDataInfo cdi = new DMDataInfoSmart();
				ci.channels.add(cdi);

				cdi.chl = bb.get();
				println("chl: " + cdi.chl + ",1");

				int datalen = bb.getInt();
				println("datalen:" + datalen + ",4");
				cdi.datalen = datalen;

				int b = bb.getInt();
				int f = bb.getInt();
				println("Fre.b:" + b + ",4  Fre.f:" + f + ",4");
				cdi.setFreqBaseNRef(b, f);
				cdi.initPos = bb.getInt();
				int sdl = bb.getInt();
				println("cdi.initPos:" + cdi.initPos + ",4");
				println("cdi.screendatalen:" + sdl + ",4");
				cdi.screendatalen = sdl;
				cdi.receivePlugInfo(bb);

				cdi.slowMove = bb.getInt();
				println("slowMove:" + cdi.slowMove + ",4");
				cdi.logReceive();

				pcl.propertyChange(new PropertyChangeEvent(this, "DataLen", 0, datalen));

				int p = 0;

				int bl = net_dmbuflen;

				// May replace the shared buffer with a larger one; arr1st keeps the old array,
				// which still holds 41 bytes, so the next header read stays valid.
				byte[] lanbuf = getArray(bl);
				RandomAccessFile raf = ci.raf;
				cdi.filePointer = (int) raf.getFilePointer();
				while (p < datalen) {
					if (bl > datalen - p) {
						bl = datalen - p;
					}
					rn = is.read(lanbuf, 0, bl);
					println("chl:" + cdi.chl + ",rn:" + rn);

					raf.write(lanbuf, 0, rn);
					p += rn;
					pcl.propertyChange(new PropertyChangeEvent(this, "Progress", 0, rn));
				}
				logln("p: " + p);
				long tb = System.nanoTime();
				// Speed is bytes per second divided by 1000; 1,000,000 bytes in 2 s prints 500
				// KB/s.
				double del = (tb - ta) / 1E09F;
				System.err.println("[Net]:datalen:"+datalen+",time:"+del+"s,speed:"+datalen/del/1000.0+"KB/s");
				pcl.propertyChange(new PropertyChangeEvent(this, "ChlDone", 0, chlnum - counter));
				counter--;
			}

			pcl.propertyChange(new PropertyChangeEvent(this, "TransDone", 0, chlnum));
			logln("*********************: ");
			ci.status = 0;
			return;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pcl.propertyChange(new PropertyChangeEvent(this, "TransFail", null, null));
	}

	/**
	 * Reads a 6-byte header made of a 2-byte tag and a big-endian length, then that many bytes.
	 * Lengths outside 0..10,000,000 yield an empty array. The returned array is the shared buffer,
	 * so it may be longer than the length read and is reused by later calls.
	 */
	@Override
	public byte[] acceptMultiDetail() {
		int len1st = 6;
		byte[] arr1st = new byte[len1st];
		try {
			logln("---------------: ");
			long t1 = Calendar.getInstance().getTimeInMillis();
			int rn = is.read(arr1st, 0, len1st);
			long t2 = Calendar.getInstance().getTimeInMillis();
			logln("response time: " + (t2 - t1) + "ms");
			logln("read bytes: " + rn);

			String eachheader = new String(arr1st, 0, 2);
			logln("eachheader: " + eachheader);

			int chllen = EndianUtil.nextIntB(arr1st, 2);
			logln("chllen: " + chllen);
			if (chllen < 0 || chllen > 10000000) {
				logln("chllen out of range");
				return new byte[0];
			}
			byte[] arr2nd = getArray(chllen);
			rn = is.read(arr2nd, 0, chllen);
			logln("get: " + rn);

			logln("*********************: ");
			return arr2nd;
		} catch (IOException e) {
			logln("acceptMultiDetail on autoset net");
		}

		return new byte[0];
	}

	private byte[] tmpfft = new byte[2048];
	/**
	 * Length of the normal-mode reply header read by acceptNMData.
	 */
	public static final int USBSEND_1st_len = 16;

	/**
	 * Parses one channel record at bb's position: seven big-endian ints (channel, data length,
	 * frequency base and reference, initial position, screen length, slow-move), then data-length
	 * sample bytes, then, if hasNext, the next record's length. A data length of 0 falls back to
	 * chllen. The out-of-range check only logs and does not reject the record.
	 */
	protected int acceptChannelDataT2(ChannelsTransportInfo ci, int chllen, int idx, boolean hasNext, ByteBuffer bb) {
		int nextchllen = -1;

		int v = bb.getInt();
		logln("acceptChannelDataT2: " + v);
		ChannelDataInfo cdi = ci.getUnUsedChannelDataInfo(idx);
		int datalen = bb.getInt();

		logln("datalen: " + datalen);
		if (datalen <= 0 || datalen > 10000) {
			logln("datalen <= 0 || datalen > 10000");
		}
		cdi.chl = v;
		cdi.datalen = datalen;
		int b = bb.getInt();
		int f = bb.getInt();
		cdi.setFreqBaseNRef(b, f);
		cdi.initPos = bb.getInt();
		ci.screendatalen = cdi.screendatalen = bb.getInt();
		ci.slowMove = cdi.slowMove = bb.getInt();
		logln("cdi.chl: " + v);
		logln("initPos: " + cdi.initPos);
		logln("screendatalen: " + cdi.screendatalen);
		logln("slowMove: " + cdi.slowMove);
		if (datalen == 0) {
			cdi.screendatalen = chllen;
			ci.screendatalen = chllen;
			cdi.datalen = chllen;
		}

		// save array to preallocate buf
		ByteBuffer bb2 = ByteBuffer.wrap(bb.array(), bb.position() + cdi.initPos, cdi.screendatalen);
		bb2.order(ByteOrder.BIG_ENDIAN);
		cdi.initPos = 0;
		ci.points = cdi.datalen = cdi.screendatalen;
		cdi.addAdcBuf(bb2);

		// Skips the full data length, not just the window, to land on the next length field.
		bb.position(bb.position() + datalen);

		if (hasNext) {
			nextchllen = bb.getInt();
		} else {
			logln("ChlnextDone:" + cdi.chl);
		}

		return nextchllen;
	}

	/**
	 * Fills w_data from offset p up to w_len, asking for at most t_len bytes per read. Example:
	 * 1300 bytes in 512-byte steps reads 512, 512, then 276. It logs "." for full reads and the
	 * count for short ones, and returns false on an I/O error.
	 */
	private boolean save2Array(InputStream is, byte[] w_data, int w_len, int p, int t_len)
	{
		int rn = 0;
		int del = w_len - p;
		long t1 = Calendar.getInstance().getTimeInMillis();
		try {
			logln("");
			while (del > 0) {
				rn = is.read(w_data, p, t_len > del ? del : t_len);
				p += rn;
				del = w_len - p;
				if (rn == t_len) {
					log(".");
				} else {
					log(" " + rn);
				}
			}
			logln(" p: " + p);

		} catch (IOException e) {
			e.printStackTrace();
			logln(SFormatter.dataformat("\n_response w_len: %d, p: %d", w_len, p));
			return false;
		}
		long t2 = Calendar.getInstance().getTimeInMillis();
		logln(SFormatter.UIformat("doTransmit_response time: %d ms", (t2 - t1)));
		return true;
	}

	@Override
	public void acceptNMData(ChannelsTransportInfo ci) {
		ci.status = 1;

		try {
			int wrn = USBSEND_1st_len;
			logln("---------------:");
			byte[] arr1st = getArray(wrn);
			long t1 = Calendar.getInstance().getTimeInMillis();
			int rn = is.read(arr1st, 0, wrn);
			long t2 = Calendar.getInstance().getTimeInMillis();
			logln("response time: " + (t2 - t1) + "ms");
			logln("response rn: " + rn);
			int j = 0;
			ArrayLogger.dbgArrayAlpha(arr1st, j, rn);

			if (wrn != rn) {
				// ERR or NO DATA
				ci.status = 2;
				return;
			}

			String eachheader = new String(arr1st, 0, 4);
			logln("eachheader: " + eachheader);

			j = 3;
			byte DMem = arr1st[j++];
			if (DMem != ci.getDMem()) {
				// DM ERR
				logln("ERR DMem: " + DMem);
				ci.status = 2;
				return;
			}

			int cpl = arr1st[j++] & 0xff;

			logln("cpl: " + cpl);
			ci.setDataComplete(cpl);

			int trgStatus = arr1st[j++] & 0xff;

			ci.triggerStatus = trgStatus;
			logln("trgStatus: " + TrgStatus.VALUES[trgStatus]);

			int frameCounter = arr1st[j++] & 0xff;
			logln("frameCounter: " + frameCounter);
			int fc = frameCounter;

			// do check dm complete
			if (cpl == 0 || frameCounter <= 0) {
				ci.status = 0;
				ci.setFrameCount(0);
				return;
			}

			// do set chl status
			int chlStatus = arr1st[j++] & 0xff;

			logln("chlStatus: " + Integer.toBinaryString(chlStatus));
			int chlnum = ci.setChannelStatus(chlStatus);

			int chlCounter = chlnum;
			logln("chlCounter: " + chlCounter);

			ci.gatherEnoughChannelDataInfos(chlnum);

			int nextchllen = EndianUtil.nextIntB(arr1st, j);
			j += 4;
			logln("0th_nextchllen: " + nextchllen);

			int fftnum = EndianUtil.nextIntB(arr1st, j);
			j += 4;
			logln("fftnum: " + fftnum);

			// read frames
			int framebufsize = chlnum * nextchllen * frameCounter;
			int bufsize = framebufsize;
			if (bufsize > 10000000 || bufsize <= 0) {
				ci.status = 2;
				return;
			}
			byte[] arr2nd = ci.resetRTBuffer(bufsize);

			boolean b = save2Array(is, arr2nd, bufsize, 0, 512);
			if (!b) {
				ci.status = 3;
				return;
			}
			logln("frames rn: " + rn);

			ByteBuffer bb = ByteBuffer.wrap(arr2nd, 0, bufsize);
			bb.order(ByteOrder.BIG_ENDIAN);

			// The frame buffer begins with the first record's length, read here; a non-positive
			// value means no usable data. The +4 accounts for the trailing next-length int, which
			// the final record lacks.
			if (frameCounter > 0 && chlCounter > 0) {

				boolean hasNext = !(frameCounter == 1 && chlCounter == 1);
				nextchllen += 4;
				if (!hasNext) {
					nextchllen -= 4;
				}

				int chlen_re = bb.getInt();
				logln("chlen_re: " + chlen_re);
				if (chlen_re <= 0) {
					logln("chlen_re <= 0, setFrameCount(0), and return;");
					ci.status = 0;
					ci.setFrameCount(0);
					return;
				}

				// The first record is consumed here, so the frame loop below starts with the
				// remaining channels of frame one.
				nextchllen = acceptChannelDataT2(ci, nextchllen, chlnum - chlCounter, hasNext, bb);
				chlCounter--;
			}
			frames: while (frameCounter > 0) {
				logln("########## frameCounter: " + frameCounter);
				while (chlCounter > 0) {
					boolean hasNext = !(frameCounter == 1 && chlCounter == 1);
					if (!hasNext) {
						nextchllen -= 4;
					}

					nextchllen = acceptChannelDataT2(ci, nextchllen, chlnum - chlCounter, hasNext, bb);
					// A negative return means the last record has been read, which ends all frame
					// reading.
					if (nextchllen < 0) {
						// no further channel data, stop reading frames
						break frames;
					}
					chlCounter--;
				}
				chlCounter = chlnum;
				frameCounter--;
			}

			logln("*********************!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			ci.status = 0;
			// Stores the header's frame count, because frameCounter has been counted down to zero
			// by now.
			ci.setFrameCount(fc);
		} catch (Exception e) {
			logln(e.getMessage());
		}

	}

}
