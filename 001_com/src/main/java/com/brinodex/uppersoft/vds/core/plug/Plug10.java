package com.brinodex.uppersoft.vds.core.plug;

public class Plug10 {
	public static void sine_interpolate(int[] arr, byte[] arr2, int i, int i2, int i3) {
	}
}
