package com.brinodex.uppersoft.dso.pref;

import java.awt.Color;

/**
 * The program's look: colours of its parts.
 */
public class Define {
	public static Define def = new Define();

	public StyleDef style = new StyleDef();

	public static class StyleDef {
		public Color CO_DockTitle = new Color(0x404040);
	}
}
