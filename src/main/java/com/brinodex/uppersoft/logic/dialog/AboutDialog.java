/*
 * JFace dialog whose window title comes from the message bundle key AD.title. Its area stacks the
 * About picture from the image shop above the configured version text, and it has a single default
 * OK button.
 */
package com.brinodex.uppersoft.logic.dialog;

import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.logic.image.ImageShop;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The About box: the product picture and the version text.
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(ResourceBundleProvider.getMessageLibResourceBundle().getString("AD.title"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Reusing the composite the superclass builds keeps its standard margins and grid layout
		// for the two labels.
		Composite area = (Composite) super.createDialogArea(parent);
		Platform platform = Platform.getPlatform();
		// The image shop owns and shares this image, so neither the label nor the dialog may
		// dispose it.
		new Label(area, SWT.NONE).setImage(platform.getImageShop().getImage(ImageShop.AboutPath));
		new Label(area, SWT.NONE).setText(platform.getConfiguration().getVersionText());
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
