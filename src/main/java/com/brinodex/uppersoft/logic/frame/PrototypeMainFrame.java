/*
 * Builds and runs the application's main SWT window: the constructor reads the platform
 * configuration, creates an ActionFactory and builds a shell holding a menu bar, a tool bar, a
 * central Center area and a StatusLine. open() then centres the shell and runs the event loop
 * until the shell is closed. The menu bar and the tool bar add the same ActionFactory action
 * objects, so both offer one shared set of commands. Locale choices come from the configured
 * locale names and are handed to the factory's doLocalize. Getters expose the center, status line,
 * shell and file history menu to other code.
 */
package com.brinodex.uppersoft.logic.frame;

import com.brinodex.uppersoft.common.action.DefaultMenuManager;
import com.brinodex.uppersoft.common.action.ItemGroup;
import com.brinodex.uppersoft.common.action.ItemVisitor;
import com.brinodex.uppersoft.common.preference.PropertiesUtil;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.logic.action.ActionFactory;
import com.brinodex.uppersoft.logic.global.Platform;

import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class PrototypeMainFrame {
	protected Display display;
	protected Platform platform;

	/**
	 * Read once from the configuration in the constructor; it decides whether the Help menu gets
	 * the update action.
	 */
	protected boolean updatable;
	protected ActionFactory af;
	protected ItemGroup<Locale> localeItemGroup;

	/**
	 * One manager per top-level menu, created and filled in createMenuBar.
	 */
	protected DefaultMenuManager fileM, viewM, formatM, analyzeM, commM, helpM;

	protected Center center;
	protected Shell shell;
	protected Menu menu;
	protected Menu fileHistoryMenu;
	protected MenuItem recentlyOpenedFileMenuItem;
	protected MenuItem toMarkerMenuItem;
	protected MenuItem langMenuItem;
	protected StatusLine statusLine;
	protected ToolBar toolBar;

	/**
	 * Create the main frame.
	 * 
	 * @param display
	 */
	public PrototypeMainFrame(Display display) {
		this.display = display;
		this.platform = Platform.getPlatform();
		this.updatable = platform.getConfiguration().getUpdatable();
		// The platform, the updatable flag and the action factory must all be set before
		// createContents, because building the menus and tool bar reads platform images and locale
		// names, the flag and the factory's action fields.
		this.af = new ActionFactory();

		createContents();
	}

	public Center getCenter() {
		return center;
	}

	public ActionFactory getActionFactory() {
		return af;
	}

	/**
	 * Open the main frame and run the event loop until it is disposed.
	 */
	public void open() {
		// Blocks the caller and returns only after the shell is disposed; when readAndDispatch
		// finds no pending event it returns false and the thread sleeps until one arrives, so the
		// loop does not spin.
		ShellUtil.centerLoc(shell);

		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	public Shell getShell() {
		return shell;
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {

		shell = new Shell(display, SWT.SHELL_TRIM);

		// A default GridLayout has one column, so the tool bar, center and status line stack from
		// top to bottom in the order they are created below; the menu bar is not a layout child.
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 2;
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 2;
		gridLayout.horizontalSpacing = 2;
		shell.setLayout(gridLayout);

		shell.setImage(platform.getImageShop().getImage("MainFrame.gif"));

		// menu
		createMenuBar();

		createToolBar();

		// center
		center = new Center(shell, SWT.NONE);

		// Only the center grabs spare vertical space; the tool bar and status line keep their
		// preferred height and stretch only horizontally.
		center.getComposite().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// bottom
		statusLine = new StatusLine(shell);
		GridData gd_statusLine = new GridData(SWT.FILL, SWT.FILL, true, false);
		statusLine.setLayoutData(gd_statusLine);

		shell.setSize(800, 600);
		shell.setFocus();
	}

	protected void createMenuBar() {
		menu = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menu);

		fileM = new DefaultMenuManager("fileM");
		viewM = new DefaultMenuManager("viewM");
		formatM = new DefaultMenuManager("formatM");
		analyzeM = new DefaultMenuManager("analyseM");
		commM = new DefaultMenuManager("commM");
		helpM = new DefaultMenuManager("helpM");

		// fill returns the File menu itself, kept here so the recent-files cascade can be created
		// directly in it.
		Menu fileMenu = fileM.fill(menu);

		fileM.add(af.open).setAccelerator(SWT.CTRL | 'O');
		// Created right after Open is added, so the recent-files cascade follows it; it gets no
		// text here.
		recentlyOpenedFileMenuItem = new MenuItem(fileMenu, SWT.CASCADE);

		fileHistoryMenu = new Menu(recentlyOpenedFileMenuItem);
		recentlyOpenedFileMenuItem.setMenu(fileHistoryMenu);

		// The history submenu starts with a separator; other code reaches this submenu through
		// getFileHistoryMenu.
		@SuppressWarnings("unused")
		MenuItem fileSperatorItem = new MenuItem(fileHistoryMenu, SWT.SEPARATOR);
		fileM.add(af.saveImage);
		fileM.addSeparator();
		fileM.add(af.printPreview);
		fileM.add(af.print).setAccelerator(SWT.CTRL | 'P');
		fileM.add(af.pageSetup);
		fileM.addSeparator();
		fileM.add(af.exit).setAccelerator(SWT.CTRL | 'X');

		viewM.fill(menu);
		viewM.add(af.gridColor);
		viewM.add(af.bgColor);
		viewM.addSeparator();
		viewM.add(af.condense);
		viewM.add(af.dilute);
		viewM.add(af.condenseEnd);
		viewM.addSeparator();
		viewM.add(af.measureItem);

		formatM.fill(menu);
		formatM.add(af.parallel);
		formatM.add(af.meridian);

		Menu analyzeMenu = analyzeM.fill(menu);
		analyzeM.add(af.toBegin);
		analyzeM.add(af.toEnd);
		analyzeM.add(af.nextPage);
		analyzeM.add(af.previousPage);
		analyzeM.addSeparator();
		analyzeM.add(af.find).setAccelerator(SWT.CTRL | 'F');
		analyzeM.add(af.findPrevious).setAccelerator(SWT.CTRL | SWT.F3);
		analyzeM.add(af.findNext).setAccelerator(SWT.F3);
		analyzeM.addSeparator();
		analyzeM.add(af.insertMarker);
		// This cascade item gets no submenu and no text here and sits after Insert Marker.
		toMarkerMenuItem = new MenuItem(analyzeMenu, SWT.CASCADE);

		commM.fill(menu);
		commM.add(af.getData).setAccelerator(SWT.CTRL | 'A');

		// A configured name becomes a radio item only if PropertiesUtil.forName resolves it; names
		// that give null are skipped, and an empty list leaves the language menu with no entries.
		String[] lns = platform.getConfiguration().getAvailableLocaleNames();

		localeItemGroup = new ItemGroup<Locale>(new ItemVisitor<Locale>() {
			public void invoke(Locale t) {
				af.doLocalize(t);
			}

			public String getText(Locale t) {
				// Each locale is labelled in its own language, e.g. Locale.GERMAN shows as
				// "Deutsch" whatever the current UI language is.
				return t.getDisplayName(t);
			}
		}, SWT.RADIO);
		for (String ln : lns) {
			Locale l = PropertiesUtil.forName(ln);
			if (l != null)
				localeItemGroup.add(l);
		}

		langMenuItem = localeItemGroup.fill(menu);

		helpM.fill(menu);
		helpM.add(af.help).setAccelerator(SWT.F1);
		// The update action appears only when the configuration marks the application as
		// updatable.
		if (updatable)
			helpM.add(af.update);

		helpM.addSeparator();
		helpM.add(af.about);

	}

	protected void createToolBar() {
		toolBar = new ToolBar(shell, SWT.FLAT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Reuses the menu's action objects, so each tool item shares the action behind its menu
		// entry; previous and next page appear here in the reverse of their Analyze menu order.
		af.open.fill(toolBar);
		af.print.fill(toolBar);
		af.printPreview.fill(toolBar);
		new ToolItem(toolBar, SWT.SEPARATOR);

		af.condense.fill(toolBar);
		af.dilute.fill(toolBar);
		af.condenseEnd.fill(toolBar);
		new ToolItem(toolBar, SWT.SEPARATOR);

		af.parallel.fill(toolBar);
		af.meridian.fill(toolBar);
		new ToolItem(toolBar, SWT.SEPARATOR);

		af.toBegin.fill(toolBar);
		af.previousPage.fill(toolBar);
		af.nextPage.fill(toolBar);
		af.toEnd.fill(toolBar);
		new ToolItem(toolBar, SWT.SEPARATOR);

		af.getData.fill(toolBar);
		new ToolItem(toolBar, SWT.SEPARATOR);

		af.help.fill(toolBar);
	}

	public StatusLine getStatusLine() {
		return statusLine;
	}

	public Menu getFileHistoryMenu() {
		return fileHistoryMenu;
	}
}
