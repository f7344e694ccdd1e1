/*
 * Holds one parsed capture's settings: header, sampling values, bus views, four threshold pairs,
 * touch-off data, cursor and view values, and the source file. RandomLogicDataReader fills the
 * public fields in file order and attaches the file only after a successful parse. toString dumps
 * every field in the same order.
 */
package com.brinodex.uppersoft.logic.data;

import com.brinodex.uppersoft.common.utils.StringPool;
import com.brinodex.uppersoft.logic.regulation.MemoryDepthRegulation;

import java.io.File;

public class LogicData implements ILogicData {
	public String fileHeader;

	/**
	 * This is the rate computed by AbstractLogicData.getSamplingRate, not the raw index stored in
	 * the file.
	 */
	public int samplingRate;
	public int filtering;
	/**
	 * An index into ILogicData.MemoryDepths (0, 1 or 2 after a successful read), not a sample
	 * count.
	 */
	public int memoryDepthIndex;

	public int supportView;

	public int[] busesView = new int[AvailableBUSCount];
	/**
	 * Entries stay null until the reader fills all four; toString appends them directly.
	 */
	public ThresholdValues[] thresholdValues = new ThresholdValues[ThresholdChannelsUnitCount];

	public TouchOff touchOff;

	public int cursorValue;
	public int screenLocation;
	public int touchOffPercent;
	public int timebase;
	private File originalFile;

	public short[] data;

	public MemoryDepthRegulation MemDepthRegulation;
	
	public File getOriginalFile() {
		return originalFile;
	}

	public void setOriginalFile(File originalFile) {
		this.originalFile = originalFile;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		String ln = StringPool.LINE_SEPARATOR;

		sb.append("LogicData Information: ");
		sb.append(ln);

		sb.append("fileHeader: " + fileHeader);
		sb.append(ln);

		sb.append("samplingRate: " + samplingRate);
		sb.append(ln);
		sb.append("filtering: " + filtering);
		sb.append(ln);
		sb.append("memoryDepthIndex: " + memoryDepthIndex);
		sb.append(ln);
		sb.append("supportView: " + supportView);

		int length = busesView.length;
		
		sb.append(ln);
		sb.append("busesView: ");
		for (int i = 0; i < length; i++) {
			sb.append(busesView[i] + " ");
		}
		

		length = thresholdValues.length;
		
		sb.append(ln);
		sb.append("thresholdValues:");
		sb.append(ln);
		for (int i = 0; i < length; i++) {
			// Each ThresholdValues string already ends with a line separator, so none is added
			// between entries.
			sb.append(thresholdValues[i]);
		}

		sb.append("touchOff:" + ln + touchOff);
		sb.append(ln);
		sb.append("cursorValue:" + cursorValue);
		sb.append(ln);
		sb.append("screenLocation:" + screenLocation);
		sb.append(ln);
		sb.append("touchOffPercent:" + touchOffPercent);
		sb.append(ln);
		sb.append("timebase:" + timebase);
		sb.append(ln);
		// Requires originalFile to be set, since getPath is called on it; the reader sets it only
		// after a successful parse.
		sb.append("file:" + originalFile.getPath());
		return sb.toString();
	}
}
