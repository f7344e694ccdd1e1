package com.brinodex.uppersoft.vds.core.wf.rt;

public class PlugInfo {
	public double linearPlugRate;
	public int plugDataLength;
	public int pluggedTrgOffset;
	public int sinePlugRate;
}
