/*
 * Identity of a model: a save ID, a name and a series.
 */
package com.brinodex.uppersoft.vds.core.machine;

public interface MachineType {
	int saveID();
	String name();
	String series();
}
