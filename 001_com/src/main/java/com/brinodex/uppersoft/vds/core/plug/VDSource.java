package com.brinodex.uppersoft.vds.core.plug;

public class VDSource {
	public static void genSimulateLinearPlug(int[] arr, int i, int[] arr2, int i2, int i3, int i4) {
	}
	public static void genSimulateLinearPlug_2_3(int[] arr, int i, int[] arr2, int i2, int i3, int i4) {
	}
}
