/*
 * Binds one axis name to a ball action collection and stamps that name as the collection's label
 * whenever the binding changes.
 */
package com.brinodex.vds.ball.select;

public class LabelSelection {
	private Vec vec;

	private BallActionCollection bac;

	public LabelSelection(Vec vec) {
		this.vec = vec;
	}

	public BallActionCollection getBallActionCollection() {
		return bac;
	}

	public void setBallActionCollection(BallActionCollection bac) {
		this.bac = bac;
		bac.setLabel(vec.name());
	}

}
