package com.brinodex.uppersoft.common.action;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A cascade whose submenu holds one item of the given style per added value.
 */
public class ItemGroup<T> implements Listener {
	private ItemVisitor<T> visitor;
	private int style;
	private List<T> values = new ArrayList<T>();
	private List<MenuItem> items = new ArrayList<MenuItem>();

	public ItemGroup(ItemVisitor<T> visitor, int style) {
		this.visitor = visitor;
		this.style = style;
	}

	public void add(T t) {
		values.add(t);
	}

	/** Returns the cascade item; its text is left to the caller. */
	public MenuItem fill(Menu bar) {
		MenuItem cascade = new MenuItem(bar, SWT.CASCADE);
		Menu menu = new Menu(cascade);
		cascade.setMenu(menu);
		for (T t : values) {
			MenuItem mi = new MenuItem(menu, style);
			mi.setText(visitor.getText(t));
			mi.addListener(SWT.Selection, this);
			items.add(mi);
		}
		return cascade;
	}

	public void select(T t) {
		for (int i = 0; i < items.size(); i++)
			items.get(i).setSelection(values.get(i).equals(t));
	}

	public void handleEvent(Event event) {
		MenuItem mi = (MenuItem) event.widget;
		// a radio group also reports the item that lost the selection
		if ((style & SWT.RADIO) != 0 && !mi.getSelection())
			return;
		visitor.invoke(values.get(items.indexOf(mi)));
	}
}
