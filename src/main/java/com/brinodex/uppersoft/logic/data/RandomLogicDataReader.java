/*
 * Parses a capture file's header and info block into a LogicData. getLogicData opens the file
 * read-only, delegates to getFromDataInput, attaches the File on success and always closes the
 * stream. Any exception is printed and gives null. getFromDataInput reads the header and length
 * field straight from the file, then loads the rest of the info block into the bytes field and
 * walks it with nextInt. The buffer and position are instance state, reset at the start of each
 * parse.
 */
package com.brinodex.uppersoft.logic.data;

import com.brinodex.uppersoft.common.logger.LoggerUtil;
import com.brinodex.uppersoft.logic.pref.PropertiesItem;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RandomLogicDataReader {
	public static final Logger logger = LoggerUtil.getFileLogger(RandomLogicDataReader.class.getName(), Level.FINE,
			PropertiesItem.LogDir);

	public RandomLogicDataReader() {
	}

	public LogicData getLogicData(File file) {
		LogicData logicData = null;
		RandomAccessFile dis = null;
		try {
			dis = new RandomAccessFile(file, "r");
			// getFromDataInput returns null for a rejected file; then no file is attached and null
			// is returned.
			logicData = getFromDataInput(dis);
			if (logicData != null)
				logicData.setOriginalFile(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (EOFException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return logicData;
	}

	/**
	 * Assembles four bytes least-significant first, so 0x10 0x00 0x00 0x00 gives 16. If any read
	 * returns -1, the OR is negative and EOFException is thrown.
	 */
	public static final int readInt(RandomAccessFile dis) throws IOException, EOFException {
		int ch4 = dis.read();
		int ch3 = dis.read();
		int ch2 = dis.read();
		int ch1 = dis.read();

		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}

	private byte[] bytes;
	private int position;
	private int ch4;
	private int ch3;
	private int ch2;
	private int ch1;

	/**
	 * Same little-endian assembly from the buffer, advancing position by 4. Reading past the
	 * buffer's end throws ArrayIndexOutOfBoundsException, which getLogicData catches as a generic
	 * Exception.
	 */
	private final int nextInt() {

		ch4 = bytes[position++] & 0xff;
		ch3 = bytes[position++] & 0xff;
		ch2 = bytes[position++] & 0xff;
		ch1 = bytes[position++] & 0xff;

		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}

	/**
	 * 
	 * <br>
	 * The FileHeader is 7 fixed bytes followed by 2 or 3 more bytes.
	 * <br>
	 * The rest of the file info block, FileInfoLength minus the header and the
	 * length field, is read into one buffer and parsed from there.
	 * 
	 * @param dis
	 * @return
	 * @throws IOException
	 * @throws EOFException
	 * 
	 */
	protected LogicData getFromDataInput(RandomAccessFile dis) throws IOException, EOFException {
		LogicData logicData = new LogicData();
		byte[] singleBytes = new byte[ILogicData.FileHeaderLength2];

		dis.read(singleBytes, 0, ILogicData.FileHeaderLength2);
		String head = new String(singleBytes, "ASCII");

		int tailLength;
		// The tail is 7 - 5 = 2 bytes for a FileHeader2 match and 7 - 4 = 3 bytes otherwise.
		if (head.equalsIgnoreCase(ILogicData.FileHeader2)) {
			head = ILogicData.M + head;
			tailLength = ILogicData.FileHeaderLength2 - 5;
		} else {
			tailLength = ILogicData.FileHeaderLength2 - 4;
		}

		singleBytes = new byte[tailLength];
		dis.read(singleBytes, 0, tailLength);
		String tail = new String(singleBytes, "ASCII");

		logicData.fileHeader = head + tail;

		// Counts the bytes before the buffer, including the length field read next: 7 + 2 + 4 = 13
		// or 7 + 3 + 4 = 14. The buffer then covers the rest of the declared info block.
		int currentIndex = ILogicData.FileHeaderLength2 + tailLength + ILogicData.BytesOneInteger;

		int FileInfoLength = readInt(dis);
		if (!(FileInfoLength > 79))
			return null;

		if (FileInfoLength <= ILogicData.FileInfoBulkLength) {
			bytes = new byte[FileInfoLength - currentIndex];
			position = 0;

			dis.readFully(bytes);

			int value = nextInt();
			// The first int is a rate index. Index 20 gives 20, 19 gives 50, 18 gives 100, 17
			// gives 20 * 10 = 200, and -2 gives 400,000,000.
			logicData.samplingRate = AbstractLogicData.getSamplingRate(value);

			value = nextInt();
			if (value != ILogicData.RisingEdge && value != ILogicData.FallingEdge && value != ILogicData.BothEdges)
				return null;
			logicData.filtering = value;

			value = nextInt();
			if (value != ILogicData.MemoryDepthIndex_4M && value != ILogicData.MemoryDepthIndex_256K
					&& value != ILogicData.MemoryDepthIndex_16K)
				return null;
			// The samples follow the info block, two bytes each; a file that ends before them is
			// rejected.
			if (dis.length() < ILogicData.FileInfoBulkLength + 2L * ILogicData.MemoryDepths[value])
				return null;
			logicData.memoryDepthIndex = value;

			logicData.supportView = nextInt();

			for (int i = 0; i < ILogicData.AvailableBUSCount; i++) {
				logicData.busesView[i] = nextInt();
			}

			for (int i = 0; i < ILogicData.ThresholdChannelsUnitCount; i++) {
				// Java evaluates arguments left to right, so each level is read before its
				// voltage.
				logicData.thresholdValues[i] = new ThresholdValues(nextInt(), nextInt());
			}

			int touchOffType = nextInt();
			// Computed after the type is read, this takes every remaining int except the last
			// four, which hold the cursor and view values. For example, 40 remaining bytes give 10
			// ints, so 6 go to touch-off.
			int length = (bytes.length - position) / ILogicData.BytesOneInteger - 4;
			int[] touchOffInfo = new int[length];
			for (int i = 0; i < length; i++) {
				touchOffInfo[i] = nextInt();
			}
			logicData.touchOff = new TouchOff(touchOffInfo, touchOffType);

			// These four trailing ints are read in this fixed order.
			logicData.cursorValue = nextInt();
			logicData.screenLocation = nextInt();
			logicData.touchOffPercent = nextInt();
			logicData.timebase = nextInt();

			return logicData;
		}
		// Reached when the declared info length exceeds FileInfoBulkLength.
		return null;
	}

	public static void main_hide(String[] args) {
		RandomLogicDataReader logicReader = new RandomLogicDataReader();
		logicReader.getLogicData(new File("I:/\u6fb6\u5d84\u6b22 tmpf.bin"));
	}

}
