package com.brinodex.uppersoft.common.utils;

import org.eclipse.swt.graphics.Resource;

public class DisposeUtil {
	/** null and already disposed resources are passed over. */
	public static void tryDispose(Resource r) {
		if (r != null && !r.isDisposed())
			r.dispose();
	}
}
