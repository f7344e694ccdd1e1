/*
 * Shows a splash window sized to the splash image taken from the platform's image shop, centred on
 * screen, and paints that image with the configured version text over it. The class registers
 * itself as the shell's paint listener, so each repaint redraws both. show must run before close,
 * because close uses the shell and image that show creates.
 */
package com.brinodex.uppersoft.logic.util;

import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.image.ImageShop;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SplashscreenUtil implements PaintListener {

	private Shell shell;

	private Image image;
	private Display display;

	private ImageShop imageShop;

	public SplashscreenUtil(Display display) {
		this.display = display;
	}

	public void paintControl(PaintEvent e) {
		GC gc = e.gc;
		gc.drawImage(image, 0, 0);

		// The text is drawn at (20, 30) with a transparent background, so the image shows through
		// around the letters.
		gc.drawString(Platform.getPlatform().getConfiguration().getVersionText(), 20, 30, true);
	}

	public void show() {
		imageShop = Platform.getPlatform().getImageShop();
		image = imageShop.getImage("splash.gif");
		shell = new Shell(display, SWT.ON_TOP | SWT.BORDER);
		shell.addPaintListener(this);
		Rectangle r = image.getBounds();
		// The window is exactly the image's size, so the image drawn at (0, 0) fills it.
		shell.setSize(r.width, r.height);
		ShellUtil.centerLoc(shell);
		shell.open();
	}

	public void close() {
		shell.close();
		// The image is handed back to the same image shop it came from, after the shell is closed.
		imageShop.disposeImage(image);
	}
}
