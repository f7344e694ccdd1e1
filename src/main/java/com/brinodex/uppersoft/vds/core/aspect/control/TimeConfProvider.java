/*
 * Gives the number of timebases and a label for each index.
 */
package com.brinodex.uppersoft.vds.core.aspect.control;

public interface TimeConfProvider {
	String getTimebaseLabel(int i);

	int getTimebaseNumber();
}
