/*
 * Renders the drawing panel off-screen, by handing its paint routine a GC on an image the size of
 * the panel's composite, then passes the image to ImageSaver with the info messages. The GC is
 * released before the image is passed on, and the image is disposed once ImageSaver returns.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.common.utils.DisposeUtil;
import com.brinodex.uppersoft.common.utils.ImageSaver;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Saves the chart, as it is on screen, to an image file.
 */
public class SaveImageAction extends DefaultAction {

	public SaveImageAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		Platform pf = Platform.getPlatform();
		Composite com = pf.getDrawingPanel().getComposite();
		Point size = com.getSize();
		// A composite of zero width or height makes this Image constructor throw.
		Image image = new Image(com.getDisplay(), size.x, size.y);
		GC gc = new GC(image);
		pf.getDrawingPanel().drawingPaint(gc);
		gc.dispose();
		ResourceBundle bundle = ResourceBundleProvider.getMessageLibResourceBundle();
		ImageSaver.doSave(pf.getShell(), image, bundle.getString("Info.Default"), bundle.getString("Info.ImageSaved"));
		DisposeUtil.tryDispose(image);
	}
}
