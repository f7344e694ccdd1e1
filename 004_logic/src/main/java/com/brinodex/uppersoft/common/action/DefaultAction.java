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

	public DefaultAction(String id) {
		this.id = id;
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
		ToolItem ti = new ToolItem(bar, SWT.PUSH);
		register(ti);
		return ti;
	}

	public MenuItem fill(Menu menu) {
		MenuItem mi = new MenuItem(menu, SWT.PUSH);
		register(mi);
		return mi;
	}

	public void handleEvent(Event event) {
		run();
	}
}
