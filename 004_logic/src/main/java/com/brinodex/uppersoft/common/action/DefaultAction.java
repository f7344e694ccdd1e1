package com.brinodex.uppersoft.common.action;

import java.util.ArrayList;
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

	/** Checks or unchecks every item of a check or radio action. */
	public void setCheck(boolean check) {
		for (Item item : items) {
			if (item instanceof MenuItem && !item.isDisposed())
				((MenuItem) item).setSelection(check);
			else if (item instanceof ToolItem && !item.isDisposed())
				((ToolItem) item).setSelection(check);
		}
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
