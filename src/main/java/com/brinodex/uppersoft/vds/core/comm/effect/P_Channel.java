package com.brinodex.uppersoft.vds.core.comm.effect;

/**
 * The channel items of an MCH record, by the code the instrument knows them by.
 */
public enum P_Channel {
	POS0('z'), VB('v'), ON('o');
	public byte code;

	private P_Channel(char c) {
		code = (byte) c;
	}
}
