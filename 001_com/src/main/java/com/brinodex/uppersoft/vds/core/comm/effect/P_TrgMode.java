package com.brinodex.uppersoft.vds.core.comm.effect;

public enum P_TrgMode {
	edge, pulse, slope, video;
	public byte code;
}
