/*
 * Shared RGB constants for white and black, available to implementers.
 */
package com.brinodex.uppersoft.ultrawave.pref;

import org.eclipse.swt.graphics.RGB;

public interface PropertiesItem {
	static final RGB RGB_WHITE = new RGB(255, 255, 255);
	static final RGB RGB_BLACK = new RGB(0, 0, 0);
}
