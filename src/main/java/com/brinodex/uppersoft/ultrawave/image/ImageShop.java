package com.brinodex.uppersoft.ultrawave.image;

import java.io.InputStream;

import org.eclipse.swt.widgets.Display;

/**
 * The logic analyser's image and colour cache, on the waveform editor's images.
 */
public class ImageShop extends com.brinodex.uppersoft.logic.image.ImageShop {

	public static final String ImageDirPath = "/com/brinodex/uppersoft/ultrawave/image/";

	public ImageShop(Display display) {
		super(display);
	}

	@Override
	protected InputStream openImage(String key) {
		return ImageShop.class.getResourceAsStream(ImageDirPath + key);
	}
}
