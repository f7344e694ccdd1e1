package com.brinodex.uppersoft.odp.image;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Loads the program's images once per name; callers share them and must not dispose them.
 */
public class ImageShop {
	public static final String ImageDirPath = "/com/brinodex/uppersoft/odp/image/";

	private Map<String, Image> imageMap = new HashMap<String, Image>();
	private Display display;

	public ImageShop(Display display) {
		this.display = display;
	}

	/** null for a name that has no image */
	public Image getImage(String key) {
		Image image = imageMap.get(key);
		if (image == null) {
			InputStream is = ImageShop.class.getResourceAsStream(ImageDirPath + key);
			if (is == null)
				return null;
			image = new Image(display, is);
			imageMap.put(key, image);
		}
		return image;
	}

	public void dispose() {
		for (Image image : imageMap.values())
			image.dispose();
		imageMap.clear();
	}
}
