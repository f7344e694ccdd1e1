/*
 * An SWT demo of disposing a child and adding internal windows. A three-column grid holds a
 * bordered composite and two buttons: one disposes the composite and lays the shell out again, and
 * the other adds a small Decorations window with shell trim inside the shell. A background thread
 * polls until the composite is disposed and then prints the result.
 */
package com.brinodex.uppersoft.logic.test;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TestMDI {

	protected Shell shell;

	public static void main(String[] args) {
		try {
			TestMDI window = new TestMDI();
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
		// Three columns put the composite and both buttons on one row.
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);
		shell.setSize(500, 375);
		shell.setText("SWT Application");

		final Composite composite = new Composite(shell, SWT.BORDER);
		final Button button = new Button(shell, SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// After disposal, the layout call shifts the two buttons into the freed cells.
				composite.dispose();
				shell.layout();
			}
		});
		button.setText("disposeComposite");
		
		final Button button_1 = new Button(shell, SWT.NONE);
		button_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Each click adds another Decorations at the same bounds. Since the shell uses a
				// GridLayout, the next shell.layout call, such as the one from disposeComposite,
				// places these as grid cells instead.
				final Decorations d=new Decorations(shell, SWT.SHELL_TRIM);
				d.setBounds(222, 122, 64, 64);
				d.setVisible(true);
				d.addControlListener(new ControlListener(){

					public void controlMoved(ControlEvent e) {
					}

					public void controlResized(ControlEvent e) {
							// The result of getMaximized is not used, so resizing has no visible
							// effect.
							d.getMaximized();
					}	
				});
				// redraw only repaints; it does not recompute the layout.
				shell.redraw();
			}
		});
		button_1.setText("new Decorations");
		
		// The loop ends when the composite is disposed, either by the button or when the shell
		// closes; because this is not a daemon thread, the JVM waits for it.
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
