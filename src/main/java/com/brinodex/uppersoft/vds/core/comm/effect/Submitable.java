/*
 * The two commands a submitter must offer: sendRun and forceTrg.
 */
package com.brinodex.uppersoft.vds.core.comm.effect;

public interface Submitable {
	void sendRun();
	void forceTrg();
}
