/*
 * Abstract base for trigger-level patches, equal only for the same concrete class with the same
 * chl, id and item; subclasses supply the bytes.
 */
package com.brinodex.uppersoft.dso.source.comm.optimize;

public abstract class TRGLEVEL_ESBP extends EqualableSBP {
	private int chl;
	private int id;
	private int item;

	public TRGLEVEL_ESBP(int chl, int id, int item) {
		this.chl = chl;
		this.id = id;
		this.item = item;
	}

	@Override
	protected boolean isEquals(EqualableSBP obj) {
		if (!super.isEquals(obj))
			return false;
		if (obj instanceof TRGLEVEL_ESBP) {
			TRGLEVEL_ESBP that = (TRGLEVEL_ESBP) obj;
			if (that.chl == chl && that.id == id && that.item == item)
				return true;
		} else
			return false;
		return false;
	}
}
