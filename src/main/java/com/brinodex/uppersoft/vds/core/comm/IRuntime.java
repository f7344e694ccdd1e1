package com.brinodex.uppersoft.vds.core.comm;

public interface IRuntime {
	/** True while acquisition is kept going. */
	boolean isKeepGet();
}
