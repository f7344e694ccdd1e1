package com.brinodex.uppersoft.vds.core.plug;

public class Plug5 {
	public static void sine_interpolate(int[] arr, byte[] arr2, int i) {
	}
}
