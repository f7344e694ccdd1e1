package com.brinodex.uppersoft.vds.ui.prompt;

import com.brinodex.uppersoft.dso.global.Platform;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * One notice at the top of the main window, showing the latest text; it goes when no new text
 * has come for KEEP_MS, and never outlives the main window.
 */
public class KeepNotice {
	public static final int KEEP_MS = 1500;

	private static JWindow wnd;
	private static JLabel lbl;
	private static Timer hider;

	public static void notice(final String s) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				show(s);
			}
		});
	}

	private static void show(String s) {
		Window owner = Platform.getMainWindow().getWindow();
		if (!owner.isDisplayable())
			return;
		if (wnd == null || wnd.getOwner() != owner) {
			wnd = new JWindow(owner);
			lbl = new JLabel();
			lbl.setOpaque(true);
			lbl.setBackground(new Color(0xffffe0));
			lbl.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
			wnd.add(lbl);
			hider = new Timer(KEEP_MS, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					wnd.dispose();
				}
			});
			hider.setRepeats(false);
		}
		lbl.setText(s);
		wnd.pack();
		wnd.setLocation(owner.getX() + (owner.getWidth() - wnd.getWidth()) / 2, owner.getY() + 40);
		wnd.setVisible(true);
		hider.restart();
	}
}
