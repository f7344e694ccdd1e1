/*
 * A variant of the internal-window demo with a tool row and a work area. The shell's one-column
 * grid puts a RowLayout strip on top, holding a fixed-size composite and two buttons, and a
 * bordered five-column grid below that takes the remaining space. The first button only hides the
 * composite. The second adds Decorations windows as grid cells of the work area. A background
 * thread waits for the composite to be disposed.
 */
package com.brinodex.uppersoft.logic.test;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class TestMDI2 {

	protected Shell shell;

	public static void main(String[] args) {
		try {
			TestMDI2 window = new TestMDI2();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Open the window.
	 */
	public void open() {
		createContents();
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
		GridLayout gridLayout = new GridLayout();
		shell.setLayout(gridLayout);
		shell.setSize(500, 375);
		shell.setText("SWT Application");

		final Composite tool = new Composite(shell, SWT.NONE);
		// The strip fills and takes the extra width but keeps its natural height.
		GridData gd_tool = new GridData(SWT.FILL, SWT.CENTER, true, false);
		tool.setLayoutData(gd_tool);
		tool.setLayout(new RowLayout());
		
		final Composite composite = new Composite(tool, SWT.BORDER);
		// RowData fixes the composite at 68 by 22 units whatever its contents.
		RowData rd_composite=new RowData();
		rd_composite.height=22;
		rd_composite.width=68;
		composite.setLayoutData(rd_composite);
		final Button button = new Button(tool, SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The composite is hidden, not disposed, so the polling thread below keeps running
				// until the shell closes; tool.layout then recomputes the row.
				composite.setVisible(false);
				tool.layout();
			}
		});
		button.setText("disposeComposite");
		
		final Button button_1 = new Button(tool, SWT.NONE);
		button_1.setText("new Decorations");
		
		final Composite comp = new Composite(shell, SWT.BORDER);
		GridLayout gl_comp = new GridLayout();
		// Five columns put up to five Decorations on each row before they wrap.
		gl_comp.numColumns = 5;
		comp.setLayout(gl_comp);
		// Filling and grabbing in both directions makes the work area take all the space left
		// below the strip.
		GridData gd_comp = new GridData(SWT.FILL, SWT.FILL, true, true);
		comp.setLayoutData(gd_comp);
		// This listener is added only after comp is declared, because the anonymous class refers
		// to that final local.
		button_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// No bounds are set; comp.layout sizes each new window from its computed size and
				// puts it in the next grid cell.
				final Decorations d=new Decorations(comp, SWT.SHELL_TRIM);
				d.setVisible(true);
				d.addListener(SWT.Resize, new Listener(){
					@Override
					public void handleEvent(Event event) {
							// The result of getMaximized is not used.
							d.getMaximized();
					}
				});
				comp.layout();
			}
		});
		

		// Because the button only hides the composite, disposal, and with it the end of this
		// thread, comes only when the shell is disposed.
		new Thread(){
			public void run(){
				while(!composite.isDisposed())
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				System.out.println(composite.isDisposed());
			}
		}.start();
		
	}

}
