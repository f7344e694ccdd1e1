package com.brinodex.uppersoft.common.action;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * One drop-down of the menu bar; its label is the bundle entry named by its id.
 */
public class DefaultMenuManager {
	private String id;
	private MenuItem cascade;
	private Menu menu;

	public DefaultMenuManager(String id) {
		this.id = id;
	}

	/** Must run before add: items go at the end of the drop-down it returns. */
	public Menu fill(Menu menuBar) {
		cascade = new MenuItem(menuBar, SWT.CASCADE);
		menu = new Menu(cascade);
		cascade.setMenu(menu);
		return menu;
	}

	public MenuItem add(DefaultAction action) {
		return action.fill(menu);
	}

	public void addSeparator() {
		new MenuItem(menu, SWT.SEPARATOR);
	}

	public void localize(ResourceBundle bundle) {
		cascade.setText(bundle.getString(id));
	}
}
