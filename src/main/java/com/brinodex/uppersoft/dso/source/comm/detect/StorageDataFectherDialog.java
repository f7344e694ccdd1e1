/*
 * Shows an undecorated modal progress window while stored channel data is fetched, driven by
 * PropertyChangeEvents. The sender reports "ChlNum", then "DataLen" once per channel, then
 * "Progress" increments, and ends with "TransDone" or "TransFail". The handler keeps running
 * totals and redraws a label with channel number, percentage, length and speed. Cancel asks for
 * confirmation and then runs the caller's job.
 */
package com.brinodex.uppersoft.dso.source.comm.detect;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.source.comm.ext.InterCommSmart;
import com.brinodex.uppersoft.vds.ui.layout.OneColumnLayout;
import com.brinodex.uppersoft.vds.ui.window.WindowUtil;
import com.brinodex.uppersoft.vds.util.format.SFormatter;
import com.brinodex.uppersoft.vds.util.format.UnitConversionUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class StorageDataFectherDialog extends JDialog implements
		PropertyChangeListener, WindowListener {

	private boolean modal;
	private JFrame mainwindow;
	private JDialog dockDialog;
	private Runnable cancelJob;

	/**
	 * The dialog is modal to dockParent; the cancel Runnable runs on the Swing event thread, and
	 * only after the user confirms.
	 */
	public StorageDataFectherDialog(JFrame dockParent, Runnable cancel) {
		super(dockParent, true);

		cancelJob = cancel;

		this.setSize(500, 105);
		setLocationRelativeTo(dockParent);

		init();
	}

	private JProgressBar jpb;

	private void init() {

		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		jp.setBackground(Color.darkGray);

		setLayout(new BorderLayout());

		setUndecorated(true);
		jpb = new JProgressBar();

		final ResourceBundle rb = I18nProvider.bundle();
		headtitle = rb.getString("Label.dmget");
		// Format template filled in updateInfo with the 1-based channel index, channel count,
		// percent, total length and speed.
		title = "ch: %d/%d, [ %s , %s ] %s";
		tlbl = new JLabel(headtitle);
		tlbl.setForeground(Color.lightGray);
		glbl = new JLabel(title);
		glbl.setForeground(Color.lightGray);

		JPanel np = new JPanel();
		np.setLayout(new OneColumnLayout());
		np.setBackground(Color.darkGray);

		np.add(tlbl);
		np.add(glbl);

		JPanel sp = new JPanel();

		sp.setOpaque(false);
		sp.setLayout(new FlowLayout(FlowLayout.TRAILING));
		JButton cancelbtn = new JButton(rb.getString("Action.Cancel"));
		sp.add(cancelbtn);
		cancelbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A refusal leaves the transfer running; the dialog does not close itself here.
				if (WindowUtil.showCancelDialog(
						rb.getString("Label.Cancel"),
						StorageDataFectherDialog.this)) {
					cancelJob.run();
				}
			}
		});

		add(jp, BorderLayout.CENTER);
		jp.add(np, BorderLayout.NORTH);
		jp.add(jpb, BorderLayout.CENTER);
		jp.add(sp, BorderLayout.SOUTH);
	}

	/**
	 * num is the channel count, len the per-channel length, range their product and the bar
	 * maximum (-1 until the first DataLen), vl the bar value, chlidx the zero-based channel, chlvl
	 * the bytes of the current channel and curv the bytes counted for speed.
	 */
	private int num = -1, len = -1, range = -1, vl = 0, chlidx = 0, chlvl = 0,
			curv;
	private JLabel tlbl, glbl;
	/**
	 * t is the time of the last Progress event (0 before any) and delt the milliseconds summed
	 * between Progress events.
	 */
	private long t = 0, delt = -1;

	private String headtitle, title;

	private void updateInfo() {

		// Speed stays "-" until the first Progress event. Example: three 1000-byte events 100 ms
		// apart give curv 3000 and delt 200, because the first event starts the clock but its
		// bytes still count.
		String t_len = UnitConversionUtil.getBytesNumber(len), t_pct = UnitConversionUtil
				.getPercent(chlvl, len), spd = t == 0 ? "-" : UnitConversionUtil
				.getSpeed(curv, delt);

		glbl.setText(SFormatter.UIformat(title, chlidx + 1, num, t_pct, t_len,
				spd));
	}

	public void propertyChange(PropertyChangeEvent evt) {

		String pn = evt.getPropertyName();

		// Failure is handled before the Integer cast, since every other property must carry an
		// Integer new value.
		if (pn.equals("TransFail")) {
			dealMatters_DMTransFail();
			return;
		}

		int v = (Integer) evt.getNewValue();

		if (pn.equals("DataLen")) {
			// The first DataLen sizes the bar as len * num, so ChlNum must arrive earlier; e.g.
			// num 2 and len 4096 give range 8192. Later DataLen events only advance the channel
			// index while the bar keeps accumulating.
			if (range < 0) {
				len = v;
				range = len * num;
				jpb.setMaximum(range);
				jpb.setValue(vl = 0);
				chlidx = 0;
				curv = 0;
			} else {
				chlidx++;
			}
			chlvl = 0;
			updateInfo();

		} else if (pn.equals("ChlNum")) {
			num = v;
		} else if (pn.equals("Progress")) {
			// vl, chlvl and curv grow by the same increment; only chlvl resets on each DataLen.
			jpb.setValue(vl += v);
			chlvl += v;
			curv += v;
			if (t == 0) {
				t = System.currentTimeMillis();
				delt = 0;
			} else {
				long tt = t;
				t = System.currentTimeMillis();
				delt += t - tt;
			}
			updateInfo();

		} else if (pn.equals("ChlDone")) {

		} else if (pn.equals("TransDone") || pn.equals("TransFail")) {

			try {
				// Pauses the thread delivering the event for 200 ms before the window is disposed.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			dispose();
		}

	}

	private void dealMatters_DMTransFail() {

		// The shared communication object must be an InterCommSmart for this cast; its interrupt
		// flag is set before the error is shown.
		InterCommSmart ic = (InterCommSmart) Platform.getControlApps().interComm;
		ic.setDMInterrupt(true);

		String mes = I18nProvider.bundle().getString("Error.ConnectErr");
		JOptionPane.showConfirmDialog(Platform.getMainWindow().getFrame(), mes,
				title, 0, 0);
		dispose();
	}

	@Override
	public void windowActivated(WindowEvent e) {

	}

	@Override
	public void windowClosed(WindowEvent e) {
		// When modal is set, closing re-enables mainwindow, which must then be non-null;
		// dockDialog is optional.
		if (modal) {
			mainwindow.setEnabled(true);
			if (dockDialog != null) {
				dockDialog.setEnabled(true);
			}
		}
	}

	@Override
	public void windowClosing(WindowEvent e) {

	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		// While modal is set, losing activation pulls focus back to this dialog.
		if (modal) {
			requestFocus();
		}
	}

	@Override
	public void windowDeiconified(WindowEvent e) {

	}

	@Override
	public void windowIconified(WindowEvent e) {

	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

}
