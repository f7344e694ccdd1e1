package com.brinodex.uppersoft.vds.util;

import java.nio.IntBuffer;

public class BufferHandleUtil {
	public static void restrictForReverse(IntBuffer arg0, boolean arg1, int arg2) {
	}
}
