/*
 * Contract for the supplier of a view's samples. It takes logic data, takes a start index and
 * length, exposes the data through getData, reports pixel widths and its IDataRender, and converts
 * mark positions to and from screen x.
 */
package com.brinodex.uppersoft.logic.model.feed;

import com.brinodex.uppersoft.logic.data.LogicData;
import com.brinodex.uppersoft.logic.model.Mark;

public interface IDataFeeder {

	public void setLogicData(LogicData logicData);

	public void setIndexInRegulationList(int i);

	public int getAllPointWidth();

	public void setStartPointIndex(int index, int length);

	public Object getData();

	public int getOnePointWidth();

	public IDataRender getDataRender();

	public int getPointOneBulk();

	/**
	 * 移动一个标记到屏幕某位置，如果同时重叠在该位置则移开
	 * 
	 * @param m
	 * @param screenX
	 *            屏幕绝对位置
	 */
	public void setScreenPositionForMark(Mark m, int screenX);

	/**
	 * 
	 * @param m
	 * @return 屏幕绝对位置
	 */
	public int getScreenPositionForMark(Mark m);

	// 以下两个方法与上的区别只在于是否允许位置重叠
	public int screenChangePositionForMark(int screenX);

	public int screenChangePosition(int screenX);

}
