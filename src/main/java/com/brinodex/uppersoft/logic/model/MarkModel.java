/*
 * Keeps an ordered list of marks, starting with M1 in yellow and M2 in red, both at position 0.
 * Marks can be added and found by name.
 */
package com.brinodex.uppersoft.logic.model;

import com.brinodex.uppersoft.logic.image.ImageShop;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MarkModel  {

	private List<Mark> list = new LinkedList<Mark>();

	public Mark selecteMark;

	public MarkModel() {
		Mark mark = new Mark();
		mark.setRGB(ImageShop.RGB_YELLOW);
		mark.setName("M1");
		mark.setPosition(0);
		list.add(mark);
		mark = new Mark();
		mark.setRGB(ImageShop.RGB_RED);
		mark.setName("M2");
		mark.setPosition(0);
		list.add(mark);
	}

	public List<Mark> getList() {
		return list;
	}

	public Iterator<Mark> iterator() {
		return list.iterator();
	}

	public void addMark(Mark mark) {
		list.add(mark);
	}

	/**
	 * This is a linear scan that returns the earliest mark with that name, so a later duplicate
	 * name is never found; an unknown name gives null.
	 */
	public Mark getMark(String name) {
		Iterator<Mark> l = iterator();
		while (l.hasNext()) {
			Mark mark = l.next();
			if (mark.getName().equals(name)) {
				return mark;
			}
		}
		return null;
	}

}
