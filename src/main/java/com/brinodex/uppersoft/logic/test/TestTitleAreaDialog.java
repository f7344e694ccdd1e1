/*
 * A JFace TitleAreaDialog that prints a trace line from its constructor and from each overridden
 * hook, showing the order in which open calls them. The dialog area gets an empty container that
 * stretches in both directions, the button bar gets OK and Cancel, and the initial size is fixed.
 */
package com.brinodex.uppersoft.logic.test;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TestTitleAreaDialog  extends TitleAreaDialog{

	public static void main(String[] args) {
		try {
			// The parent shell is never opened; the dialog appears over it, and open blocks until
			// the dialog closes.
			Shell s=new Shell();
			TestTitleAreaDialog window = new TestTitleAreaDialog(s);
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public TestTitleAreaDialog(Shell parentShell) {
		super(parentShell);
		System.out.println("sdf");
	}

	protected Control createDialogArea(Composite parent) {
		System.out.println("createDialogArea");
		// The superclass builds the title area and returns the body composite; the new container
		// goes into it, and FILL_BOTH stretches it in both directions.
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		return area;
	}
	
    protected void createButtonsForButtonBar(Composite parent) {
		// Passing true makes OK the default button, so Enter activates it; Cancel is not the
		// default.
		System.out.println("createButtonsForButtonBar");
        // create OK and Cancel buttons by default
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
    }
    
    
    protected Point getInitialSize() {
    	System.out.println("getInitialSize");
        // A fixed 500 by 375 size replaces the size the superclass would compute from the
        // contents.
        return new Point(500, 375);
    }
}
