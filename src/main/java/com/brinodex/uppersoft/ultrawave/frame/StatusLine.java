/*
 * A row under the chart made of a two-column grid: a read-only path field that takes the spare
 * width, and a flat down-arrow button. The ArrowButtonMenu is built from the configuration's USB
 * driver reinstall command and its notify flag. The button carries that menu as its context menu
 * and also shows it on a click.
 */
package com.brinodex.uppersoft.ultrawave.frame;

import com.brinodex.uppersoft.common.aspect.Localizable2;
import com.brinodex.uppersoft.common.communication.ArrowButtonMenu;
import com.brinodex.uppersoft.ultrawave.pref.Configuration;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Status bar: the path of the shown waveform and an arrow button that opens the USB menu.
 */
public class StatusLine extends Composite implements Localizable2 {

	private Text txtPath;
	private ArrowButtonMenu arrowBtnMenu;

	public StatusLine(Composite parent, Configuration conf) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(2, false));
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		txtPath = new Text(this, SWT.READ_ONLY);
		txtPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The menu is parented on the shell, not on this composite.
		arrowBtnMenu = new ArrowButtonMenu(getShell(), conf.getReinstallUSBDriverCommand(), conf.notifyUSBchange);
		Button arrowBtn = new Button(this, SWT.ARROW | SWT.DOWN | SWT.FLAT);
		arrowBtn.setMenu(arrowBtnMenu.getMenu());
		arrowBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				arrowBtnMenu.setVisible(true);
			}
		});
	}

	/**
	 * The bundle is ignored here because the arrow menu localizes itself.
	 */
	public void localize(ResourceBundle rb) {
		arrowBtnMenu.localize();
	}

	public void setPath(String path) {
		txtPath.setText(path);
	}

	/** Shows or hides the line; a hidden line leaves its room to the chart. */
	public void setVisiable(boolean visible) {
		// Setting exclude lets the GridLayout skip the hidden row entirely.
		setVisible(visible);
		((GridData) getLayoutData()).exclude = !visible;
		// Only a new layout of the parent hands the freed row to the chart or takes it back.
		getParent().layout();
	}

	public boolean shouldPopupCheck() {
		return arrowBtnMenu.getShouldPopupCheck();
	}
}
