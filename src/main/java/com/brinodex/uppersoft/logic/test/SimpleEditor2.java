/*
 * A standalone SWT demo. A ViewForm shows a text field as its content, with a CoolBar in its
 * top-left corner holding two toolbars: one with two labelled buttons and one with a single icon
 * button. Each toolbar is packed before its CoolItem is sized, so that the band matches the
 * toolbar's measured size. A resize listener on the CoolBar lays the ViewForm out again, and the
 * standard event loop runs until the window is closed.
 */
package com.brinodex.uppersoft.logic.test;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SimpleEditor2 {

	public static void main(String[] args) {
		Shell shell = new Shell();
		// The display is read back from the shell instead of being created here; the images below
		// need it.
		final Display display = shell.getDisplay();
		shell.setSize(500, 375);
		shell.setText("SWT Application");
		shell.setLayout(new FillLayout());
		final ViewForm viewForm = new ViewForm(shell, SWT.NONE);
		viewForm.setLayout(new FillLayout());		
		final CoolBar coolBar = new CoolBar(viewForm, SWT.FLAT);
		final Text text = new Text(viewForm, SWT.BORDER | SWT.V_SCROLL);
		viewForm.setContent(text);
		viewForm.setTopLeft(coolBar);
		ToolBar toolBar = new ToolBar(coolBar, SWT.NONE);
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setText("\u9359\u6827\u7df1");
		// Icon paths are relative to the working directory; if a file cannot be read, the Image
		// constructor throws SWTException.
		item.setImage( new Image(display, "icons/selectAll.gif"));
		ToolItem item2 = new ToolItem(toolBar, SWT.PUSH);
		item2.setText("\u5a13\u5474\u6ace");
		item2.setImage( new Image(display, "icons/remove.gif"));
		final CoolItem toolItem = new CoolItem(coolBar, SWT.NONE);
		toolItem.setControl( toolBar );
		// The toolbar is packed first so getSize returns its preferred size. Setting the same size
		// as the minimum stops the band from shrinking until its buttons are hidden.
		toolBar.pack();
		Point size = new Point(toolBar.getSize().x, toolBar.getSize().y);
		toolItem.setSize(size);
		toolItem.setMinimumSize(size);
		ToolBar toolBar2 = new ToolBar(coolBar, SWT.NONE);
		CoolItem coolItem2 = new CoolItem(coolBar, SWT.NONE);
		coolItem2.setControl( toolBar2 );
		ToolItem toolItem2 = new ToolItem(toolBar2, SWT.PUSH); 
		toolItem2.setImage( new Image(display, "icons/next.gif"));
		// The second toolbar is packed only after its item exists, so the measured size includes
		// that button.
		toolBar2.pack();
		Point size2 = new Point(toolBar2.getSize().x, toolBar2.getSize().y);
		coolItem2.setSize(size2);
		coolItem2.setMinimumSize(size2);
		shell.layout();
		// When the CoolBar changes size, for example when bands wrap onto another row, the
		// ViewForm is laid out again so the text moves to fit the new bar height.
		coolBar.addControlListener( new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				viewForm.layout();				
			}			
		});
		shell.open();
		
		// readAndDispatch returns false when no events are waiting, and sleep then blocks until
		// the next one. The loop ends once the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

}
