/*
 * Builds a pop-up menu on the shell with one check item and one push item, and mirrors the check
 * state into a flag that getShouldPopupCheck reads without touching widgets. Both items have no
 * text until localize() fills them from the common message bundle.
 */
package com.brinodex.uppersoft.common.communication;

import com.brinodex.uppersoft.common.i18n.CommonMessageLib;

import java.io.IOException;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * The status line's pop-up menu: notify on USB change (a check item) and reinstall the USB
 * driver, which runs the given command.
 */
public class ArrowButtonMenu {
	private Menu menu;
	private MenuItem notifyItem;
	private MenuItem reinstallItem;
	/**
	 * Volatile, so a read from any thread sees the latest click on the check item; it starts from
	 * the constructor's notifyUSBchange.
	 */
	private volatile boolean shouldPopupCheck;

	public ArrowButtonMenu(Shell shell, final String reinstallUSBDriverCommand, boolean notifyUSBchange) {
		shouldPopupCheck = notifyUSBchange;
		menu = new Menu(shell, SWT.POP_UP);
		notifyItem = new MenuItem(menu, SWT.CHECK);
		notifyItem.setSelection(notifyUSBchange);
		notifyItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shouldPopupCheck = notifyItem.getSelection();
			}
		});
		reinstallItem = new MenuItem(menu, SWT.PUSH);
		// A null or empty command leaves the item greyed out, so its listener never passes that
		// command to exec.
		reinstallItem.setEnabled(reinstallUSBDriverCommand != null && reinstallUSBDriverCommand.length() > 0);
		reinstallItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				try {
					Runtime.getRuntime().exec(reinstallUSBDriverCommand);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public Menu getMenu() {
		return menu;
	}

	public void setVisible(boolean visible) {
		menu.setVisible(visible);
	}

	public void localize() {
		ResourceBundle b = CommonMessageLib.getResourceBundle();
		notifyItem.setText(b.getString("ABM.notifyUSBchange"));
		reinstallItem.setText(b.getString("ABM.reinstallUSBDriver"));
	}

	public boolean getShouldPopupCheck() {
		return shouldPopupCheck;
	}
}
