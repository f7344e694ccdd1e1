package com.brinodex.uppersoft.vds.ui.window;

import java.awt.Component;

import javax.swing.JOptionPane;

public class WindowUtil {
	/**
	 * Asks whether to cancel, with the message; true for yes.
	 */
	public static boolean showCancelDialog(String message, Component parent) {
		return JOptionPane.showConfirmDialog(parent, message, "", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}
}
