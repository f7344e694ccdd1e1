package com.brinodex.uppersoft.common.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class ImageSaver {
	private static final String[] EXTS = { "*.png", "*.bmp", "*.jpg" };
	private static final int[] FORMATS = { SWT.IMAGE_PNG, SWT.IMAGE_BMP, SWT.IMAGE_JPEG };

	/**
	 * Asks for a file and stores the image there, in the format of the chosen filter; a name
	 * without that extension gets it. Tells the path when done.
	 */
	public static void doSave(Shell shell, Image image, String title, String prompt) {
		FileDialog fd = new FileDialog(shell, SWT.SAVE);
		fd.setFilterExtensions(EXTS);
		fd.setFilterNames(EXTS);
		fd.setOverwrite(true);
		String path = fd.open();
		if (path == null)
			return;
		int i = Math.max(fd.getFilterIndex(), 0);
		String ext = EXTS[i].substring(1);
		if (!path.toLowerCase().endsWith(ext))
			path += ext;
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		loader.save(path, FORMATS[i]);
		MessageDialog.openInformation(shell, title, prompt + path);
	}
}
