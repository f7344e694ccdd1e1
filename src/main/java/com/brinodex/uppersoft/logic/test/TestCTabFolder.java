/*
 * Demonstrates closing and reopening a CTabFolder tab that reuses one composite. open builds the
 * widgets in createContents and then attaches behaviour in customizeContents, and that order is
 * required because the listeners read fields that only createContents sets. On the first tab,
 * close2 disposes the current second tab and reopen2 creates a new one bound to composite2. A
 * selection listener attaches composite2 to any selected tab other than the first. A background
 * thread waits for composite1 to be disposed.
 */
package com.brinodex.uppersoft.logic.test;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TestCTabFolder {
	private Composite composite2;
	private Composite composite1;
	private Button reopen2Button;
	private Button closeButton;
	private CTabFolder tabFolder;
	private Text text1;
	private Text text2;
	private Shell shell;
	/**
	 * This field is reassigned each time reopen2 is pressed, so close2 only ever disposes the
	 * newest second tab.
	 */
	private CTabItem tabItem2;
	private CTabItem tabItem1;

	public static void main(String[] args) {
		try {
			TestCTabFolder window = new TestCTabFolder();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Open the window.
	 */
	public void open() {
		// customizeContents dereferences buttons and items that are set here, so calling it first
		// would throw NullPointerException.
		createContents();
		customizeContents();
		shell.open();
		shell.layout();
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		shell = new Shell();
		shell.setLayout(new FillLayout());
		shell.setSize(500, 375);
		shell.setText("SWT Application");
		
		
		// CLOSE puts a close button on each tab; setSimple(false) selects the curved tab style.
		tabFolder = new CTabFolder(shell, SWT.CLOSE | SWT.MULTI);
		tabFolder.setSimple(false);
		
		tabItem1 = new CTabItem(tabFolder, SWT.NONE);
		tabItem1.setText("tabItem1");
		
		
		tabItem2 = new CTabItem(tabFolder, SWT.NONE);
		tabItem2.setText("tabItem2");
		
		// Both composites have the folder as their parent, which CTabItem.setControl requires;
		// that lets composite2 be bound to whichever tab currently exists.
		composite1 = new Composite(tabFolder, SWT.NONE);
		tabItem1.setControl(composite1);
		
		composite2 = new Composite(tabFolder, SWT.NONE);
		tabItem2.setControl(composite2);
		
		text2 = new Text(composite2, SWT.BORDER);
		text2.setText("this is composite2");
		// The composites have no layout, so children are placed with absolute bounds.
		text2.setBounds(45, 47, 299, 18);
		
		text1 = new Text(composite1, SWT.BORDER);
		text1.setBounds(33, 84, 299, 18);
		text1.setText("this is composite1");
		
		// A context menu with one inert item, shown on right-click anywhere in the folder.
		final Menu menu = new Menu(tabFolder);
		tabFolder.setMenu(menu);
		
		MenuItem menuItem = new MenuItem(menu, SWT.NONE);
		menuItem.setText("Menu Item");
		
		reopen2Button = new Button(composite1, SWT.NONE);
		reopen2Button.setText("reopen2");
		reopen2Button.setBounds(111, 39, 48, 22);
		
		closeButton = new Button(composite1, SWT.NONE);
		closeButton.setText("close2");
		closeButton.setBounds(33, 39, 48, 22);
		
		
		
	}

	protected void customizeContents() {
		closeButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				tabItem2.dispose();
			}
		});
		tabFolder.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				CTabItem cti=(CTabItem)event.item;
				// event.item is the tab that was just selected. Every tab except the first gets
				// composite2, including several reopened tabs, which all share it.
				if(cti!=tabItem1)
					cti.setControl(composite2);
			}			
		});
		reopen2Button.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Each press adds another tab, so pressing it twice gives two tabs that show
				// composite2.
				tabItem2=new CTabItem(tabFolder, SWT.NONE);
				tabItem2.setText("tabItem2");
				tabItem2.setControl(composite2);
			}
		});
		// Polls every 100 ms until composite1 is disposed, which happens when the shell closes,
		// then prints the result. Because this is not a daemon thread, the JVM keeps running until
		// it sees the disposal.
		new Thread(){
			public void run(){
				while(!composite1.isDisposed())
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				System.out.println(composite1.isDisposed());
			}
		}.start();
		closeButton.setFocus();
	}
}
