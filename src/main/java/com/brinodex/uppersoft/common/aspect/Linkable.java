/*
 * Declares link(path), which CDropTargetAdapter calls once for each dropped file.
 */
package com.brinodex.uppersoft.common.aspect;

public interface Linkable {
	public void link(String path);
}
