/*
 * Holds a named marker at a sample position, with a colour that starts as green. getColor looks up
 * the stored RGB through the platform's image shop on each call.
 */
package com.brinodex.uppersoft.logic.model;

import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.image.ImageShop;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * A named marker at a sample position.
 */
public class Mark {
	private String name;
	private int position;
	private RGB rgb = ImageShop.RGB_GREEN;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setRGB(RGB rgb) {
		this.rgb = rgb;
	}

	public Color getColor() {
		return Platform.getPlatform().getImageShop().getColor(rgb);
	}
}
