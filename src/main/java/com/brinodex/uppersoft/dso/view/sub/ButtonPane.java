/*
 * Builds the row of Run, Stop and Autoset buttons. Run and Stop do nothing without an open source
 * connection. Run sends the run command and restarts continuous loading. Stop clears the runtime
 * flag and sends stop, and once that is done it marks the communicator stopped and runs its
 * after-load step. Autoset is handed to the main window's title pane. Subclasses add or change
 * buttons in quickPatch, which runs last in the constructor.
 */
package com.brinodex.uppersoft.dso.view.sub;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.vds.core.aspect.Localizable;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.source.comm.AbsInterCommunicator;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The bar of buttons above the channel blocks: Run, Stop and Autoset; a model patches it in quickPatch.
 */
public class ButtonPane extends JPanel implements Localizable {
	private JButton run = new JButton(), stop = new JButton(), autoset = new JButton();
	protected MainWindow mw;
	protected ControlManager cm;
	protected DataHouse dh;

	public ButtonPane(MainWindow mw, ControlManager cm, DataHouse dh) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.mw = mw;
		this.cm = cm;
		this.dh = dh;
		setBackground(Color.DARK_GRAY);
		localize(I18nProvider.bundle());
		run.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!cm.sourceManager.isConnected())
					return;
				SubmitorFactory.getSubmitable().sendRun();
				Platform.getControlApps().keepload();
			}
		});
		add(run);
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!cm.sourceManager.isConnected())
					return;
				// The runtime flag is cleared before the stop is sent, so it is already false when
				// the callback runs.
				cm.setRuntime(false);
				((Submitor) SubmitorFactory.getSubmitable()).sendStopThen(new Runnable() {
					public void run() {
						AbsInterCommunicator ic = Platform.getControlApps().interComm;
						ic.statusStop(true);
						ic.afterkeepload();
					}
				});
			}
		});
		add(stop);
		autoset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mw.getTitlePane().doAutoset();
			}
		});
		add(autoset);
		// Called from the constructor, so an override runs before the subclass's own field
		// initializers.
		quickPatch();
	}

	protected void quickPatch() {
	}

	public void localize(ResourceBundle rb) {
		run.setText(rb.getString("Action.Run"));
		stop.setText(rb.getString("Action.Stop"));
		autoset.setText(rb.getString("Action.Autoset"));
	}
}
