package com.brinodex.uppersoft.logic.model;

import com.brinodex.uppersoft.logic.global.Platform;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * A row of the tree list: name, height and colour.
 */
public abstract class IView {
	public static final int DefaultHeight = 30;

	protected RGB rgb;
	private String name;
	private int height = DefaultHeight;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public RGB getRGB() {
		return rgb;
	}

	/** null lets the row fall back to its default colour. */
	public void setRGB(RGB rgb) {
		this.rgb = rgb;
	}

	public Color getColor() {
		return Platform.getPlatform().getImageShop().getColor(getRGB());
	}

	public void disposeColorInImageShop() {
		Platform.getPlatform().getImageShop().disposeColor(getRGB());
	}
}
