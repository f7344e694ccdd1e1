package com.brinodex.uppersoft.vds.util;

import java.nio.IntBuffer;

public class BufferHandleUtil {
	public static void restrictForReverse(IntBuffer ib, boolean b, int i) {
	}
}
