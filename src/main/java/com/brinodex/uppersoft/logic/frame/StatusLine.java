/*
 * Lays out a status bar as one row of four grid columns: a read-only path field, a right-aligned
 * USB status label, a connection icon, and an arrow button that opens a drop-down menu. It also
 * implements IUSBStatus. checkStatus queries the USB device by its vendor and product IDs,
 * usbStatus recolours the label and swaps the icon, and shouldPopupCheck defers to the menu. The
 * icon shows the unchecked image until usbStatus is first called, and the label text is set only
 * by localize.
 */
package com.brinodex.uppersoft.logic.frame;

import com.brinodex.uppersoft.common.aspect.Localizable2;
import com.brinodex.uppersoft.common.communication.ArrowButtonMenu;
import com.brinodex.uppersoft.common.communication.IUSBStatus;
import com.brinodex.uppersoft.logic.communication.IUSBProtocol;
import com.brinodex.uppersoft.logic.communication.usb.CheckUSBStatus;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.image.ImageShop;
import com.brinodex.uppersoft.logic.pref.Configuration;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class StatusLine extends Composite implements Localizable2 , IUSBStatus{

	private Text txtPath;
	private Label usbStatusLabel ;
	private Label connectionIconLabel;
	private ImageShop imageShop;
	private ArrowButtonMenu arrowBtnMenu;
	public StatusLine(Composite parent) {
		super(parent,SWT.NONE);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 4;
		setLayout(gridLayout_1);

		txtPath = new Text(this, SWT.READ_ONLY);
		txtPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Configuration conf = Platform.getPlatform().getConfiguration();
		// The menu is built on the shell from the configuration's driver reinstall command and
		// notify flag, so it takes no grid column.
		arrowBtnMenu = new ArrowButtonMenu(getShell(),conf.getReinstallUSBDriverCommand(),conf.notifyUSBchange);
		usbStatusLabel = new Label(this, SWT.RIGHT);
		GridData gd_usbStatusLabel = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_usbStatusLabel.widthHint = 150;
		usbStatusLabel.setLayoutData(gd_usbStatusLabel);
		connectionIconLabel = new Label(this, SWT.SHADOW_OUT);
		connectionIconLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));
		imageShop = Platform.getPlatform().getImageShop();
		connectionIconLabel.setImage(imageShop.getImage("uncheck_connect.gif"));

		// The arrow button is the fourth child, which fills the last of the four columns; clicking
		// it shows the menu.
		Button arrowBtn = new Button(this,SWT.ARROW | SWT.DOWN | SWT.FLAT);
		arrowBtn.setLayoutData(new GridData());
		arrowBtn.setMenu(arrowBtnMenu.getMenu());
		arrowBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				arrowBtnMenu.setVisible(true);
			}
		});
	}

	@Override
	public void localize(ResourceBundle rb) {
		usbStatusLabel.setText(rb.getString("MF.checkUSB"));
		arrowBtnMenu.localize();
	}

	public void setPath(String path) {
		txtPath.setText(path);
	}

	@Override
	public void usbStatus(boolean connected) {
		// Status may be reported after the bar is disposed, and touching its widgets then would
		// fail.
		if (isDisposed())
			return;
		if (connected) {
			usbStatusLabel.setForeground(getDisplay().getSystemColor(
					SWT.COLOR_DARK_GREEN));
			connectionIconLabel.setImage(imageShop.getImage("good_connect.png"));
		} else {
			usbStatusLabel.setForeground(getDisplay().getSystemColor(
					SWT.COLOR_RED));
			connectionIconLabel.setImage(imageShop.getImage("bad_connect.png"));
		}
	}

	@Override
	public boolean checkStatus() {
		// vendor and product id of the target device
		return CheckUSBStatus.updateStatus(IUSBProtocol.IdVender, IUSBProtocol.IdProduct);
	}

	@Override
	public boolean shouldPopupCheck() {
		return arrowBtnMenu.getShouldPopupCheck();
	}

}
