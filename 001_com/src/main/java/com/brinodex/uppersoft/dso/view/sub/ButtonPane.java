package com.brinodex.uppersoft.dso.view.sub;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.view.MainWindow;

import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The bar of buttons above the channel blocks: Run, Stop and Autoset; a model patches it in quickPatch.
 */
public class ButtonPane extends JPanel {
	protected MainWindow mw;
	protected ControlManager cm;
	protected DataHouse dh;

	public ButtonPane(MainWindow mw, ControlManager cm, DataHouse dh) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.mw = mw;
		this.cm = cm;
		this.dh = dh;
		setBackground(Color.DARK_GRAY);
		JButton run = new JButton(I18nProvider.bundle().getString("Action.Run"));
		run.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!ButtonPane.this.cm.sourceManager.isConnected())
					return;
				SubmitorFactory.getSubmitable().sendRun();
				Platform.getControlApps().keepload();
			}
		});
		add(run);
		JButton stop = new JButton(I18nProvider.bundle().getString("Action.Stop"));
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!ButtonPane.this.cm.sourceManager.isConnected())
					return;
				ButtonPane.this.cm.setRuntime(false);
				((Submitor) SubmitorFactory.getSubmitable()).sendStopThen(null);
			}
		});
		add(stop);
		JButton autoset = new JButton(I18nProvider.bundle().getString("Action.Autoset"));
		autoset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ButtonPane.this.mw.getTitlePane().doAutoset();
			}
		});
		add(autoset);
		quickPatch();
	}

	protected void quickPatch() {
	}
}
