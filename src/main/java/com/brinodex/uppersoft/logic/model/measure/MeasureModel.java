/*
 * Holds an ordered list of measurement items and forwards list operations to it. The constructor
 * reads the first two marks of the DataModel's MarkModel, so at least two must exist. It seeds an
 * interval item and a frequency item between those marks.
 */
package com.brinodex.uppersoft.logic.model.measure;

import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.Mark;
import com.brinodex.uppersoft.logic.model.MarkModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MeasureModel {

	private List<IMeasureItem> list = new LinkedList<IMeasureItem>();

	/**
	 * Both items share the same two Mark objects; their text is computed once here and is not
	 * refreshed by this class when the marks move.
	 */
	public MeasureModel(DataModel dm) {
		MarkModel markModel = dm.getMarkModel();
		List<Mark> ml = markModel.getList();
		CMeasureItem cmi1 = new CMeasureItem();
		CMeasureItem cmi2 = new CMeasureItem();
		Mark m = ml.get(0);
		cmi1.setFrom(m);
		cmi2.setFrom(m);
		m = ml.get(1);
		cmi1.setTo(m);
		cmi2.setTo(m);
		cmi1.setType(CMeasureItem.INTERVAL);
		cmi2.setType(CMeasureItem.FREQUENCY);
		cmi1.computeValue(dm);
		cmi2.computeValue(dm);
		list.add(cmi1);
		list.add(cmi2);
	}

	public boolean add(IMeasureItem e) {
		return list.add(e);
	}

	public void add(int index, IMeasureItem element) {
		list.add(index, element);
	}

	public void clear() {
		list.clear();
	}

	public boolean contains(Object o) {
		return list.contains(o);
	}

	public Iterator<IMeasureItem> iterator() {
		return list.iterator();
	}

	public IMeasureItem remove(int index) {
		return list.remove(index);
	}

	public boolean remove(Object o) {
		return list.remove(o);
	}

	public int size() {
		return list.size();
	}

}
