package com.brinodex.uppersoft.odp.global;

import com.brinodex.uppersoft.odp.action.ActionFactory;
import com.brinodex.uppersoft.odp.frame.view.Center;
import com.brinodex.uppersoft.odp.i18n.ResourceBundleProvider;

import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Starts the power supply panel: platform, main shell with menu, tool bar and Center, then the
 * event loop until the shell closes.
 */
public class WorkBench {

	public void launch() {
		Display display = Display.getDefault();
		final Platform platform = Platform.getPlatform();
		Locale.setDefault(platform.getConfiguration().locale);
		ResourceBundle bundle = ResourceBundleProvider.getMessageLibResourceBundle();

		Shell shell = new Shell(display);
		shell.setLayout(new GridLayout());
		final ActionFactory af = new ActionFactory();
		platform.setShell(shell, af);

		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		MenuItem powerM = new MenuItem(bar, SWT.CASCADE);
		powerM.setText(bundle.getString("MF.power"));
		Menu menu = new Menu(shell, SWT.DROP_DOWN);
		powerM.setMenu(menu);
		ToolBar toolBar = new ToolBar(shell, SWT.FLAT);
		af.fill(menu, toolBar);

		final Center center = new Center(shell);
		center.mainCom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		platform.setCenter(center);
		shell.setText(bundle.getString("MF.title"));
		af.localize(bundle);
		center.localize(bundle);

		// Closing the shell, by Exit or by the window manager, ends the Send thread and the
		// command-line dialog first, so that the program ends.
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				center.stopSend();
				af.dataTable.shutdown();
			}
		});
		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		Platform.reset();
		display.dispose();
	}
}
