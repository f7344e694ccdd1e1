/*
 * Shows a dark label in a borderless window centred on its owner, or on the screen when the owner
 * is null, and disposes it after SHOW_MS through a one-shot Swing timer.
 */
package com.brinodex.uppersoft.vds.ui.prompt;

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
 * A notice over the middle of its owner (or of the screen) that goes away by itself.
 */
public class FadeIOShell {
	public static final int SHOW_MS = 2500;

	public FadeIOShell() {
	}

	public void prompt(final String s, final Window owner) {
		// The window is built and shown on the event thread, as Swing requires.
		Runnable r = new Runnable() {
			public void run() {
				final JWindow w = new JWindow(owner);
				JLabel l = new JLabel(s);
				l.setOpaque(true);
				l.setBackground(Color.DARK_GRAY);
				l.setForeground(Color.WHITE);
				l.setBorder(BorderFactory.createEmptyBorder(12, 20, 12, 20));
				w.add(l);
				w.pack();
				w.setLocationRelativeTo(owner);
				w.setVisible(true);
				Timer t = new Timer(SHOW_MS, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						w.dispose();
					}
				});
				// One-shot, so the window is disposed once and the timer then stops.
				t.setRepeats(false);
				t.start();
			}
		};
		// Runs at once when already on the event thread, else queues there.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
