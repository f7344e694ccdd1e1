/*
 * Mutable holder with public fields only; nothing validates or derives them.
 */
package com.brinodex.uppersoft.vds.core.data;

public class OfflineInfo {
	public float cycle;
	public float frequency;
	public int pos0;
	public int probeMultiIdx;
	public int vbIdx;
}
