package com.brinodex.uppersoft.vds.ui.resource;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class FontCenter {
	public static final String[] KEYS = { "Label.font", "Button.font", "Menu.font", "MenuItem.font",
			"RadioButtonMenuItem.font", "CheckBox.font", "ComboBox.font" };

	/**
	 * The widgets' font: the logical Dialog font, which shows the glyphs of every language
	 * offered.
	 */
	public static void updateFont() {
		FontUIResource f = new FontUIResource(Font.DIALOG, Font.PLAIN, 12);
		for (String k : KEYS)
			UIManager.put(k, f);
	}
}
