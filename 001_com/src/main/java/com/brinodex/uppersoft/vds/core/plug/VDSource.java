package com.brinodex.uppersoft.vds.core.plug;

public class VDSource {
	public static void genSimulateLinearPlug(int[] arg0, int arg1, int[] arg2, int arg3, int arg4, int arg5) {
	}
	public static void genSimulateLinearPlug_2_3(int[] arg0, int arg1, int[] arg2, int arg3, int arg4, int arg5) {
	}
}
