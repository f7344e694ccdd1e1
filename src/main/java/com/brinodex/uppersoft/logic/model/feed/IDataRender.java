/*
 * Drawing contract bound to a DataModel; in DiluteRender, setDataModel must precede render.
 */
package com.brinodex.uppersoft.logic.model.feed;

import com.brinodex.uppersoft.logic.model.DataModel;

import org.eclipse.swt.graphics.GC;

public interface IDataRender {

	public abstract void setDataModel(DataModel dataModel);

	public abstract void render(GC gc);

	public abstract void rulerPaint(GC gc, int x);

	public abstract void markPaint(GC gc);

}
