package com.brinodex.uppersoft.ultrawave.data.transform;

import java.io.File;

/**
 * A whole file in memory, read from the front; the oscilloscope core's reader.
 */
public class CByteArrayInputStream extends com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream {

	public CByteArrayInputStream(File f) {
		super(f);
	}
}
