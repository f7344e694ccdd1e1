/*
 * Shared constants for capture files and their settings: string keys, integer mode codes, and
 * sizes. LogicData sizes its bus and threshold arrays from AvailableBUSCount and
 * ThresholdChannelsUnitCount. RandomLogicDataReader relies on FileHeaderLength2, FileHeader2,
 * BytesOneInteger, FileInfoBulkLength and MemoryDepths to read the header, the info block and the
 * sample length check. Changing any of those sizes changes how existing files are parsed.
 */
package com.brinodex.uppersoft.logic.data;

public interface ILogicData {
	String FileHeader = "FileHeader";
	String DataFile = "DataFile";

	String FileInfoLength = "FileInfoLength";
	String SamplingRate = "SamplingRate";
	String Filtering = "Filtering";
	String MemoryDepth = "MemoryDepth";
	String MemoryDepthMode = "MemoryDepthMode";

	String Scales = "Scales";
	String AvailableChannels = "AvailableChannels";

	String ViewSetup = "ViewSetup";

	String BUS = "BUS";
	String BUSAvailableChannels = BUS + "." + AvailableChannels;
	String BUS0 = "BUS0";
	String BUS1 = "BUS1";
	String BUS2 = "BUS2";
	String BUS3 = "BUS3";

	String ThresholdLevel = "ThresholdLevel";
	String ThresholdVoltage = "ThresholdVoltage";

	String CH00_CH03 = "CH00_CH03";
	String CH04_CH07 = "CH04_CH07";
	String CH08_CH0B = "CH08_CH0B";
	String CH0C_CH0F = "CH0C_CH0F";

	int AvailableThresholdChannels = 16;

	String ThresholdLevelMode = "ThresholdLevelMode";
	int TTLThresholdLevelMode = 0;
	int CMOSThresholdLevelMode = 1;
	int CUSTOMThresholdLevelMode = 2;

	String TouchOffMode = "TouchOff";

	String TouchOffName = "TouchOffName";
	String SingleChannelTouchOff = "SingleChannelTouchOff";
	String BUSTouchOff = "BUSTouchOff";
	String StatusTouchOff = "StatusTouchOff";
	String ContinuousQueueTouchOff = "ContinuousQueueTouchOff";
	String IntermittentQueueTouchOff = "IntermittentQueueTouchOff";
	String DataWidthTouchOff = "DataWidthTouchOff";

	String TimeWidth = "TimeWidth";
	String StatusTouchOffValue = "StatusTouchOffValue";
	String QueueCount = "QueueCount";
	String QueueValue = "QueueValue";

	String TouchOffSource = "TouchOffSource";

	String TouchOffMark = "TouchOffMark";
	String ConditionType = "ConditionType";
	String HighLevel = "HighLevel";
	String LowLevel = "LowLevel";
	String NothingToDoWithLevel = "NothingToDoWithLevel";

	/**
	 * The reader accepts only these three values in the filtering field and returns null for any
	 * other.
	 */
	int RisingEdge = 0;
	int FallingEdge = 1;
	int BothEdges = 2;

	String CurrentCursorValue = "CurrentCursorValue";
	String CurrentScreenLocation = "CurrentScreenLocation";
	String TouchOffPercent = "TouchOffPercent";
	String TimeBase = "TimeBase";

	String Data16b = "Data16b";
	String Hz = "Hz";
	String M = "M";
	String Value1024 = "1024";

	int DefaultBytesPerData = 2;
	int DefaultBitsPerData = 16;
	int DefaultShortDataBufferSize = 10 * 1000;

	String GlobalFileProcessCacheDir = "fileProcessCache";
	String FileProcessCacheExtension = "fpc";

	int DefaultPointBulkWidth = 100;
	int DefaultUnitCountOneBulk = 10;
	int DefaultUnitWidthOneBulk = 10;

	/**
	 * The reader stores the touch-off type exactly as read and does not check it against these
	 * codes.
	 */
	int SingleChannelTouchOffMode = 0x00;
	int BUSTouchOffMode = 0x01;
	int StatusTouchOffMode = 0x02;
	int ContinuousQueueTouchOffMode = 0x03;
	int IntermittentQueueTouchOffMode = 0x04;
	int DataWidthTouchOffMode = 0x05;

	/**
	 * Four level and voltage pairs follow the bus views in the info block, matching the four
	 * channel-group keys above; 4 times 4 channels gives the 16 in AvailableThresholdChannels.
	 */
	int ThresholdChannelsUnitCount = 4;

	/**
	 * The reader returns null when the declared info length is above this. It also requires the
	 * file to hold this many bytes plus two per sample of the chosen memory depth.
	 */
	int FileInfoBulkLength = 1024;

	int[] DefaultDivider = { 2, 5, 10 };
	int[] DefaultIncrements = { 1, 2, 5 };
	int DefaultClentAreaWidth = 800;

	/**
	 * Indexed by the MemoryDepthIndex constants below, so the order must stay in step: 0 gives
	 * 4,194,304 samples, 1 gives 262,144, 2 gives 16,384. At two bytes per sample, depth 0 needs
	 * 8,388,608 bytes after the info block.
	 */
	int[] MemoryDepths = { 4 * 1024 * 1024, 256 * 1024, 16 * 1024 };

	int MemoryDepthIndex_4M = 0;
	int MemoryDepthIndex_256K = 1;
	int MemoryDepthIndex_16K = 2;

	int BytesAfterTouchOffData = 4;

	int FileHeaderLength = 10;

	/**
	 * The reader reads these 7 bytes first. If they equal FileHeader2, ignoring case, only 2 more
	 * bytes follow and "M" is prepended. Otherwise 3 follow. Either way the stored header is 10
	 * characters, matching FileHeaderLength.
	 */
	int FileHeaderLength2 = 7;
	String FileHeader2 = "SO5022S";

	/**
	 * Every info-block field is a 4-byte little-endian int.
	 */
	int BytesOneInteger = 4;
	int AvailableBUSCount = 4;
}
