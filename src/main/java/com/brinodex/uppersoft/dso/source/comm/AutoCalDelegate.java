/*
 * Asks the user to confirm self-calibration and returns on anything but OK. It then opens a
 * progress-bar window and calls the subclass's autoCal with an observer that drives the bar and
 * closes the window.
 */
package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlApps;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.vds.ui.dialog.ProgressObserver;

import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Self-calibration: asks the user, then shows its progress in a window while autoCal runs it.
 */
public abstract class AutoCalDelegate {
	protected ControlApps ca;
	private Window wnd;

	public AutoCalDelegate(Window wnd, ControlApps ca) {
		this.wnd = wnd;
		this.ca = ca;
	}

	public void askAutoCalibration() {
		ResourceBundle rb = I18nProvider.bundle();
		if (JOptionPane.showConfirmDialog(wnd, rb.getString("Info.AutoCal"), rb.getString("Utility.SelfCal"),
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		// JDialog(Window, String) makes a modeless dialog, so setVisible returns at once and
		// autoCal starts while the bar is showing.
		final JDialog dlg = new JDialog(wnd, rb.getString("Utility.SelfCal"));
		final JProgressBar bar = new JProgressBar();
		bar.setStringPainted(true);
		dlg.add(bar);
		dlg.setSize(300, 70);
		dlg.setLocationRelativeTo(wnd);
		dlg.setVisible(true);
		autoCal(new ProgressObserver() {
			public Window getWindow() {
				return dlg;
			}

			// Each observer call posts its change to the Swing event thread, so autoCal may report
			// progress from any thread.
			public void setMaximum(final int i) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						bar.setMaximum(i);
					}
				});
			}

			public void setValue(final int i) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						bar.setValue(i);
					}
				});
			}

			// shutdown disposes the progress dialog, which is the same window that getWindow
			// returns.
			public void shutdown() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dlg.dispose();
					}
				});
			}
		});
	}

	public abstract void autoCal(ProgressObserver po);

	public abstract void cancel(Runnable afterCancel);
}
