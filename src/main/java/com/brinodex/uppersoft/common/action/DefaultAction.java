package com.brinodex.uppersoft.common.action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A command shown as menu items and tool items; selecting any of them calls run(). Its label is
 * the bundle entry named by its id.
 */
public class DefaultAction implements Listener {
	private String id;
	private String text;
	private Image image;
	private List<Item> items = new ArrayList<Item>();
	/** SWT.PUSH, SWT.CHECK or SWT.RADIO: the style of its items. */
	private int style = SWT.PUSH;

	public DefaultAction(String id) {
		this.id = id;
	}

	public DefaultAction(String id, int style) {
		this(id);
		this.style = style;
	}

	public void run() {
	}

	public String getId() {
		return id;
	}

	/** null leaves the items without an image. */
	public void setImage(Image image) {
		this.image = image;
		for (Item item : items) {
			if (!item.isDisposed())
				item.setImage(image);
		}
	}

	public void localize(ResourceBundle bundle) {
		text = bundle.getString(id);
		for (Item item : items) {
			if (!item.isDisposed())
				updateText(item);
		}
	}

	/**
	 * Checks or unchecks every item of a check or radio action; checking a radio action releases
	 * the rest of each item's group, the radio items next to it, which SWT does on a click only.
	 */
	public void setCheck(boolean check) {
		for (Item item : items) {
			if (item.isDisposed())
				continue;
			if (check && style == SWT.RADIO) {
				Item[] all = item instanceof MenuItem ? ((MenuItem) item).getParent().getItems()
						: ((ToolItem) item).getParent().getItems();
				int i = Arrays.asList(all).indexOf(item);
				for (int j = i - 1; j >= 0 && (all[j].getStyle() & SWT.RADIO) != 0; j--)
					setSelection(all[j], false);
				for (int j = i + 1; j < all.length && (all[j].getStyle() & SWT.RADIO) != 0; j++)
					setSelection(all[j], false);
			}
			setSelection(item, check);
		}
	}

	private static void setSelection(Item item, boolean check) {
		if (item instanceof MenuItem)
			((MenuItem) item).setSelection(check);
		else
			((ToolItem) item).setSelection(check);
	}

	private void updateText(Item item) {
		if (item instanceof ToolItem) {
			ToolItem ti = (ToolItem) item;
			ti.setToolTipText(text.replace("&", ""));
			// a tool item with an icon shows the text only as its tip
			if (image == null)
				ti.setText(text);
		} else {
			item.setText(text);
		}
	}

	private void register(Item item) {
		items.add(item);
		item.setImage(image);
		if (text != null)
			updateText(item);
		item.addListener(SWT.Selection, this);
	}

	public ToolItem fill(ToolBar bar) {
		ToolItem ti = new ToolItem(bar, style);
		register(ti);
		return ti;
	}

	public MenuItem fill(Menu menu) {
		MenuItem mi = new MenuItem(menu, style);
		register(mi);
		return mi;
	}

	public void handleEvent(Event event) {
		// a radio group also reports the item that lost the selection
		if (style == SWT.RADIO && !(event.widget instanceof MenuItem ? ((MenuItem) event.widget).getSelection()
				: ((ToolItem) event.widget).getSelection()))
			return;
		run();
	}
}
