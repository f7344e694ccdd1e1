/*
 * Contract through which callers hand a Packable to an implementation or ask it to run
 * selfCalibration.
 */
package com.brinodex.uppersoft.dso.adjust.aspect;

public interface PackHost {

	void sendPackable(Packable pack);

	void selfCalibration();
}
