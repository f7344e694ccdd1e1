package com.brinodex.uppersoft.vds.core.comm.effect;

public enum P_Channel {
	POS0, VB;
	public byte code;
}
