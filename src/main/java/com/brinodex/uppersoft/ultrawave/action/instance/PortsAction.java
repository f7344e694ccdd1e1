/*
 * Builds a modal dialog listing the serial numbers of the generators found by a USB scan and
 * preselects the one stored in the configuration. The OK button writes the selected serial number
 * back into the shared Configuration. No local event loop is run, so run returns as soon as the
 * dialog opens and the choice is applied later from the OK handler.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.logic.communication.usb.IDevice;
import com.brinodex.uppersoft.ultrawave.communication.RapidUSBCommunication;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.ultrawave.pref.Configuration;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Lists the generators on USB by serial number; the one chosen is kept in the configuration and
 * used from then on.
 */
public class PortsAction extends DefaultAction {

	public PortsAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		Platform pf = Platform.getPlatform();
		final Configuration conf = pf.getConfiguration();
		ResourceBundle rb = ResourceBundleProvider.getMessageLibResourceBundle();
		final Shell shell = new Shell(pf.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(rb.getString("Ports.title"));
		shell.setLayout(new GridLayout(1, false));
		final List list = new List(shell, SWT.BORDER | SWT.SINGLE);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (IDevice d : RapidUSBCommunication.scan())
			list.add(d.getSerialNumber());
		// indexOf gives -1 when the stored number is not listed, for example an empty string or a
		// generator no longer attached, and select(-1) leaves nothing selected.
		list.select(list.indexOf(conf.serialNumber));
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText(rb.getString("Ports.OK"));
		ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// With no selection the configuration keeps its old serial number, so OK on an
				// empty list changes nothing.
				if (list.getSelectionIndex() >= 0)
					conf.serialNumber = list.getItem(list.getSelectionIndex());
				shell.close();
			}
		});
		// the ports have been looked at: the tool loses its star
		conf.haveClickCOMM = true;
		setImage(pf.getImageShop().getImage("ports.gif"));
		shell.setDefaultButton(ok);
		shell.setSize(300, 200);
		ShellUtil.centerLoc(shell);
		shell.open();
	}
}
