/*
 * Holds an ordered list of ball actions with one current choice, a sign flip and a label, plus a
 * lazily built Swing list model of the same actions. The choice moves through goNext, which wraps,
 * and select, which ignores out-of-range values.
 */
package com.brinodex.vds.ball.select;

import com.brinodex.vds.ball.action.BallAction;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;

/** is a property : one key form a single action */
public class BallActionCollection implements Iterable<BallAction> {
	private ActionGroup group;

	private List<BallAction> actions;
	private int index = 0;

	public BallActionCollection(ActionGroup group) {
		this.group = group;
		actions = new LinkedList<BallAction>();
	}

	public ActionGroup getActionGroup() {
		return group;
	}

	/**
	 * The list must not be empty; the index starts at 0, and goNext and select keep it below the
	 * size.
	 */
	public BallAction getSelect() {
		return actions.get(index);
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Wraps round: with three actions the index goes 0, 1, 2, 0.
	 */
	public void goNext() {
		index++;
		index  %= actions.size();
	}

	public void select(int idx) {
		if (idx<0 || idx>=actions.size())
			return;
		index = idx;
	}

	@Override
	public Iterator<BallAction> iterator() {
		return actions.iterator();
	}

	public void add(BallAction ba) {
		actions.add(ba);
	}

	private DListModel dlm;
	/**
	 * The model copies the actions once, on first request, so actions added afterwards do not
	 * appear in it.
	 */
	public DListModel getDListModel() {
		if (dlm==null)
			dlm = new DListModel();
		return dlm;
	}

	public void refreshItem() {
		getDListModel().refreshItem();
	}

	private boolean reverse = false;

	/**
	 * With reverse set, an offset of 5 becomes -5; otherwise the value passes through unchanged.
	 */
	public int attachSign(int value) {
		return reverse ? -value : value;
	}

	public void setReverse(boolean r) {
		reverse = r;
	}

	public boolean isReverse() {
		return reverse;
	}

	public class DListModel extends DefaultListModel {

		DListModel() {
			Iterator<BallAction> it = BallActionCollection.this.iterator();
			while(it.hasNext()) {
				addElement(it.next());
			}
		}

		public void refreshItem() {
			int size = getSize();
			super.fireContentsChanged(this, 0, size-1);
		}
	}

	private String label;

	public void setLabel(String name) {
		label = name;
	}

	public String getLabel() {
		return label;
	}
}
