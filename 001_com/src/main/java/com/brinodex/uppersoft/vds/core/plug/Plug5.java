package com.brinodex.uppersoft.vds.core.plug;

public class Plug5 {
	public static void sine_interpolate(int[] arg0, byte[] arg1, int arg2) {
	}
}
