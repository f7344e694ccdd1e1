package com.brinodex.uppersoft.vds.ui.window;

import java.awt.Component;

public class WindowUtil {
	public static boolean showCancelDialog(String s, Component component) {
		return false;
	}
}
