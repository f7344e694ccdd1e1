/*
 * Reports zoom state through isonZoom and carries the static flag FastMWstwich.
 */
package com.brinodex.uppersoft.vds.core.zoom;

public class AssitControl {
	public boolean isonZoom() {
		return false;
	}
	public static boolean FastMWstwich;
}
