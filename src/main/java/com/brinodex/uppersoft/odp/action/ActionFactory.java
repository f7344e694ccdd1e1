/*
 * Builds the program's actions and places them. commandLine, dataTable and keep each get an image
 * and go into both the menu and the tool bar. A separator and exit then go into the menu only.
 * fill and localize both walk the same tools array, so an action added there is placed and
 * labelled together.
 */
package com.brinodex.uppersoft.odp.action;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.odp.action.instance.CommandLineAction;
import com.brinodex.uppersoft.odp.action.instance.DataTableAction;
import com.brinodex.uppersoft.odp.action.instance.KeepAction;
import com.brinodex.uppersoft.odp.global.Platform;
import com.brinodex.uppersoft.odp.image.ImageShop;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;

/**
 * The program's actions, shown in the menu and, all but Exit, on the tool bar; each has the icon
 * <id>.png and the label of its id in the bundle.
 */
public class ActionFactory {
	public final LoopControl loopControl = new LoopControl();

	public final DefaultAction commandLine = new CommandLineAction("commandLine");
	public final DataTableAction dataTable = new DataTableAction("dataTable");
	public final DefaultAction keep = new KeepAction("keep");
	/**
	 * Exit only closes the platform's shell; what follows that close is left to whoever owns the
	 * shell.
	 */
	public final DefaultAction exit = new DefaultAction("exit") {
		public void run() {
			Platform.getPlatform().getShell().close();
		}
	};

	/**
	 * Exit is kept out of this array, so fill gives it no image and no tool bar entry, and it is
	 * handled after the loop.
	 */
	private final DefaultAction[] tools = { commandLine, dataTable, keep };

	public void fill(Menu menu, ToolBar toolBar) {
		ImageShop imageShop = Platform.getPlatform().getImageShop();
		for (DefaultAction da : tools) {
			da.setImage(imageShop.getImage(da.getId() + ".png"));
			da.fill(menu);
			da.fill(toolBar);
		}
		// The separator is added after the tool actions, so exit ends up last in the menu, set
		// apart from them.
		new MenuItem(menu, SWT.SEPARATOR);
		exit.fill(menu);
	}

	public void localize(ResourceBundle bundle) {
		for (DefaultAction da : tools)
			da.localize(bundle);
		exit.localize(bundle);
	}
}
