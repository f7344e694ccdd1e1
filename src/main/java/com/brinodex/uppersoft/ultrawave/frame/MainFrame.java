/*
 * Builds the main window and ties it to the shared platform: the constructor creates the shell,
 * the menu bar, the toolbar, the center panel and the status line, registers the frame with the
 * platform, then applies the configuration's colours, graticule, file history and locale. The
 * menus and the toolbar are both filled from the same ActionFactory fields. The frame itself
 * listens to the recent-file menu items through handleEvent, and localize relabels the shell,
 * menus and status line from a bundle. open() belongs after construction and blocks in the event
 * loop until the shell is disposed.
 */
package com.brinodex.uppersoft.ultrawave.frame;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.common.action.DefaultMenuManager;
import com.brinodex.uppersoft.common.action.ItemGroup;
import com.brinodex.uppersoft.common.action.ItemVisitor;
import com.brinodex.uppersoft.common.aspect.Localizable2;
import com.brinodex.uppersoft.common.preference.PropertiesUtil;
import com.brinodex.uppersoft.common.utils.FileHistoryUtil;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.ultrawave.action.ActionFactory;
import com.brinodex.uppersoft.ultrawave.chart.BackgroundDraw;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.frame.view.Center;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.pref.Configuration;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Main window: menu bar and toolbar made of the action factory's actions, the drawing panel in
 * the center and the status line. Disposing the shell saves the settings through af.exit().
 */
public class MainFrame implements Listener, Localizable2 {
	private Display display;
	private Platform platform;
	private ActionFactory af;
	private Shell shell;
	private Center center;
	private StatusLine statusLine;
	private FileHistoryUtil fhu;
	private Menu fileHistoryMenu;
	private MenuItem recentlyOpenedFileMenuItem;
	private DefaultMenuManager fileM, editM, viewM, commM, helpM;
	private ItemGroup<Locale> localeItemGroup;

	public MainFrame(Display display) {
		this.display = display;
		platform = Platform.getPlatform();
		af = new ActionFactory();
		Configuration conf = platform.getConfiguration();

		shell = new Shell(display, SWT.SHELL_TRIM);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = gridLayout.marginHeight = 2;
		gridLayout.verticalSpacing = 2;
		shell.setLayout(gridLayout);
		shell.setImage(platform.getImageShop().getImage("MainFrame.gif"));
		// The toolbar, the center and the status line become the rows of the one-column grid in
		// this order. createMenuBar must run before the lines below, because it sets
		// fileHistoryMenu and localeItemGroup.
		createMenuBar(conf);
		createToolBar();
		center = new Center(shell);
		statusLine = new StatusLine(shell, conf);
		// The platform's getShell, getActionFactory, getCenter and getDrawingPanel dereference the
		// main frame, so they work only from this point on.
		platform.setMainFrame(this);

		BackgroundDraw bd = center.getDrawingPanel().getBackgroundDraw();
		bd.setBackgroundRGB(conf.bgrgb);
		bd.setGridRGB(conf.gridrgb);
		bd.setDottedGraticuleVisible(conf.dottedGraticuleVisible);
		// Keeps the grid-lines check mark in step with the configured graticule visibility.
		af.gridLines.setCheck(conf.dottedGraticuleVisible);
		af.dataLine.setCheck(true);

		// The history holds up to the configured count and starts from the saved list; its items
		// report to this frame's handleEvent.
		fhu = new FileHistoryUtil(conf.getFileHisCount(), conf.fileHistory);
		fhu.setFileHistoryMenu(fileHistoryMenu, this);
		localeItemGroup.select(conf.locale);
		// Startup localizes with the flag true, while a choice in the language menu passes false.
		af.localizeUtil.doLocalize(conf.locale, true);

		// Any disposal of the shell, whether from the exit action or from closing the window, runs
		// af.exit().
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				af.exit();
			}
		});
		// The size is set after all content exists, and open() centers the shell using this size.
		shell.setSize(conf.shellsize);
	}

	/**
	 * The menus appear in the bar in the order of the fill calls, with the language menu placed
	 * between commM and helpM. Each manager is filled into the bar before its actions are added.
	 */
	private void createMenuBar(Configuration conf) {
		Menu menu = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menu);
		fileM = new DefaultMenuManager("fileM");
		editM = new DefaultMenuManager("editM");
		viewM = new DefaultMenuManager("viewM");
		commM = new DefaultMenuManager("commM");
		helpM = new DefaultMenuManager("helpM");

		Menu fileMenu = fileM.fill(menu);
		fileM.add(af.newfile).setAccelerator(SWT.CTRL | 'N');
		fileM.add(af.open).setAccelerator(SWT.CTRL | 'O');
		// Because this cascade is created on the file menu between the adds, the recent-files
		// submenu sits after open and before importcsv. Its text is set only in localize.
		recentlyOpenedFileMenuItem = new MenuItem(fileMenu, SWT.CASCADE);
		fileHistoryMenu = new Menu(recentlyOpenedFileMenuItem);
		recentlyOpenedFileMenuItem.setMenu(fileHistoryMenu);
		fileM.add(af.importcsv);
		fileM.add(af.save).setAccelerator(SWT.CTRL | 'S');
		fileM.add(af.saveAs);
		fileM.add(af.fileCombin);
		fileM.addSeparator();
		fileM.add(af.saveImage);
		fileM.add(af.printPreview);
		fileM.add(af.print).setAccelerator(SWT.CTRL | 'P');
		fileM.add(af.pageSetup);
		fileM.addSeparator();
		fileM.add(af.exit);

		editM.fill(menu);
		editM.add(af.undo).setAccelerator(SWT.CTRL | 'Z');
		editM.add(af.redo).setAccelerator(SWT.CTRL | 'Y');
		editM.add(af.rework);
		editM.addSeparator();
		editM.add(af.pointDraw);
		editM.add(af.lineDraw);
		editM.add(af.handDraw);
		editM.add(af.zoomIn);
		editM.add(af.zoomOut);

		viewM.fill(menu);
		viewM.add(af.dataLine);
		viewM.add(af.dataPoint);
		viewM.addSeparator();
		viewM.add(af.bgColor);
		viewM.add(af.gridColor);
		viewM.add(af.gridLines);
		viewM.add(af.waveXY);

		commM.fill(menu);
		commM.add(af.ports);
		commM.addSeparator();
		commM.add(af.upload);
		commM.add(af.download);
		commM.add(af.reCallCh1);
		commM.add(af.reCallCh2);
		commM.addSeparator();
		commM.add(af.manipulate);
		commM.add(af.commandline);
		commM.add(af.getData);

		// one radio item per language, each labelled in its own language
		localeItemGroup = new ItemGroup<Locale>(new ItemVisitor<Locale>() {
			public void invoke(Locale t) {
				af.localizeUtil.doLocalize(t, false);
			}

			public String getText(Locale t) {
				return t.getDisplayName(t);
			}
		}, SWT.RADIO);
		// A configured name that PropertiesUtil.forName turns into null gets no radio item.
		for (String ln : conf.getAvailableLocaleNames()) {
			Locale l = PropertiesUtil.forName(ln);
			if (l != null)
				localeItemGroup.add(l);
		}
		// The language menu keeps this fixed title, because localize does not relabel it.
		localeItemGroup.fill(menu).setText("&Language");

		helpM.fill(menu);
		helpM.add(af.help).setAccelerator(SWT.F1);
		// The update item exists only when the configuration reports the program as updatable.
		if (conf.getUpdatable())
			helpM.add(af.update);
		helpM.addSeparator();
		helpM.add(af.about);
	}

	private void createToolBar() {
		ToolBar toolBar = new ToolBar(shell, SWT.FLAT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		DefaultAction[][] groups = { { af.newfile, af.open, af.save, af.print },
				{ af.undo, af.redo, af.pointDraw, af.lineDraw, af.handDraw, af.zoomIn, af.zoomOut },
				{ af.dataLine, af.dataPoint }, { af.ports, af.upload, af.download, af.manipulate }, { af.help } };
		// There are five groups, so four separators. The reference check leaves out a separator
		// before the first group only.
		for (DefaultAction[] group : groups) {
			if (group != groups[0])
				new ToolItem(toolBar, SWT.SEPARATOR);
			for (DefaultAction a : group)
				a.fill(toolBar);
		}
	}

	/** Runs the event loop until the window is closed. */
	public void open() {
		ShellUtil.centerLoc(shell);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * ResourceBundle.getString throws MissingResourceException when the bundle lacks MF.title or
	 * MF.RecentlyUsedFile.
	 */
	public void localize(ResourceBundle bundle) {
		shell.setText(bundle.getString("MF.title"));
		fileM.localize(bundle);
		editM.localize(bundle);
		viewM.localize(bundle);
		commM.localize(bundle);
		helpM.localize(bundle);
		recentlyOpenedFileMenuItem.setText(bundle.getString("MF.RecentlyUsedFile"));
		statusLine.localize(bundle);
	}

	/** Shows the waveform; one read from a file goes into the recent files. */
	public void setWaveForm(WaveForm wf) {
		// wf must not be null. A waveform without an original file clears the path field and
		// leaves the history unchanged.
		center.getDrawingPanel().setWaveForm(wf);
		File f = wf.getOrginalFile();
		statusLine.setPath(f == null ? "" : f.getPath());
		if (f != null)
			fhu.add(f);
	}

	/** Opens the recent file whose menu item was chosen. */
	public void handleEvent(Event event) {
		// When the file history resolves no file for the chosen item, nothing is opened.
		File file = fhu.getFileFromMenuItem((MenuItem) event.widget, fileHistoryMenu);
		if (file != null)
			af.open.doOpenFile(file.getPath());
	}

	public Shell getShell() {
		return shell;
	}

	public Center getCenter() {
		return center;
	}

	public ActionFactory getActionFactory() {
		return af;
	}

	public StatusLine getStatusLine() {
		return statusLine;
	}

	public FileHistoryUtil getFileHistoryUtil() {
		return fhu;
	}
}
