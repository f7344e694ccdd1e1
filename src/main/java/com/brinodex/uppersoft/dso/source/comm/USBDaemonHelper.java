package com.brinodex.uppersoft.dso.source.comm;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.view.MainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The status line's menu of the connection; after a disconnect the daemon leaves the instrument
 * alone (no disturb) until the menu connects again.
 */
public class USBDaemonHelper {
	private InfiniteDaemon id;
	private ControlManager cm;
	private MainWindow mw;
	private volatile boolean noDisturb;

	public USBDaemonHelper(InfiniteDaemon id, ControlManager cm, MainWindow mw, ContextMenuManager cmm) {
		this.id = id;
		this.cm = cm;
		this.mw = mw;
	}

	/**
	 * Shows the menu at x on the status line: Disconnect while connected, else Connect after a
	 * disconnect.
	 */
	public void onClickStatus(int x, int mouseBtn) {
		JPopupMenu pm = new JPopupMenu();
		final boolean connected = cm.sourceManager.isConnected();
		if (!connected && !noDisturb)
			return;
		JMenuItem mi = new JMenuItem(I18nProvider.bundle().getString(
				connected ? "Action.Disconnect" : "Action.Connect"));
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!connected) {
					noDisturb = false;
					return;
				}
				id.addMission(new Runnable() {
					public void run() {
						id.askDisconnect();
					}
				});
			}
		});
		pm.add(mi);
		pm.show(mw.getStatusLabel(), x, 0);
	}

	public void onNotConnecting() {
	}

	public boolean isNoDisturb() {
		return noDisturb;
	}

	public void setNoDisturb(boolean b) {
		noDisturb = b;
	}
}
