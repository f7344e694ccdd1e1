/*
 * Base for patches compared through isEquals, which subclasses narrow; by default equal means the
 * same runtime class.
 */
package com.brinodex.uppersoft.dso.source.comm.optimize;

public abstract class EqualableSBP implements SBPatchable {
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof EqualableSBP) {
			EqualableSBP that = (EqualableSBP) obj;
			return isEquals(that);
		}
		return false;
	}

	protected boolean isEquals(EqualableSBP esbp) {
		return esbp.getClass().equals(getClass());
	}

}
