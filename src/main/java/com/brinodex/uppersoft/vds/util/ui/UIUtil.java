package com.brinodex.uppersoft.vds.util.ui;

import javax.swing.UIManager;

public class UIUtil {

	/**
	 * The program's look, set before any window is made: Swing's own, without bold labels.
	 */
	public static void modifyui() {
		UIManager.put("swing.boldMetal", Boolean.FALSE);
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
