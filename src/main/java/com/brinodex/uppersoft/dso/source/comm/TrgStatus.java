package com.brinodex.uppersoft.dso.source.comm;

/**
 * The state shown on the status line. The instrument sends the ordinal of the first five as its
 * trigger status; the rest are the program's own connection states.
 */
public enum TrgStatus {
	Ready, Scan, Stop, ReCfg, Error, Detect, MachineNotSupport, Initialize, Offline;

	public static final TrgStatus[] VALUES = values();
}
