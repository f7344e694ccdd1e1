/*
 * Fills a hidden tuning panel with service controls. One button fetches the AdjustColdHotFrame
 * instance, a second asks the inter-communication link to query everything, and a third row holds
 * a calibration checkbox, port combo box and start button. Ticking the checkbox closes the tune
 * dialog, loads the serial ports available at that moment into the combo box, and shows the combo
 * box and start button; unticking hides them. The selected port index is stored in the control
 * manager's circleSerialPort and passed to the calibration run.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.circle.ClcRunner;
import com.brinodex.uppersoft.dso.circle.InfiniteDaemonSmart;
import com.brinodex.uppersoft.dso.circle.SerialPortUtil;
import com.brinodex.uppersoft.dso.pref.Define;
import com.brinodex.uppersoft.dso.view.pane.DisplayPane;

import dso.adjustcoldhot.AdjustColdHotFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class DisplayPaneSmart extends DisplayPane{
	public DisplayPaneSmart(ControlManager cm) {
		super(cm);
	}
	
	@Override
	public void createHideContent(Window wnd, JPanel tune, final ControlManager cm){
		JButton adjustColdHotBtn = new JButton("AdjColdHot");
		adjustColdHotBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				AdjustColdHotFrame.getInstance();
			}
		});
		tune.add(adjustColdHotBtn);
		JButton commButton = new JButton();
		commButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Platform.getControlApps().interComm.queryALL();
			}
		});
		commButton.setText("getAll");
		tune.add(commButton);
		JPanel circlePane = new JPanel();
		circlePane.setLayout(new FlowLayout(FlowLayout.LEFT));
		circlePane.setBackground(Define.def.style.CO_DockTitle);
		circlePane.setPreferredSize(new Dimension(262,33+2));
		tune.add(circlePane);
		
		// This checkbox gets two listeners. This one closes the tune dialog when ticked; the one
		// added below reloads the port list and toggles visibility.
		final JCheckBox cb = new JCheckBox("闭环");
		cb.setForeground(Color.WHITE);
		cb.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(cb.isSelected()){
					cm.getPrinciple().closeTuneDialog();
				}
			}
			
		});
		
		final JComboBox cbb = new JComboBox();
		cbb.setVisible(false);
		cbb.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// getSelectedIndex returns -1 when the list is empty or nothing is selected.
				cm.circleSerialPort = cbb.getSelectedIndex();
			}
		});
		
		final JButton circleBtn = new JButton("start");
		circleBtn.setVisible(false);
		circleBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The index is read again here, so the port used matches the current selection
				// even if no combo event fired.
				cm.circleSerialPort = cbb.getSelectedIndex();
				ClcRunner.calibrate(circleBtn,cm.sourceManager.getUSBSourceManager().getUsbs(), ((InfiniteDaemonSmart) Platform.getControlApps().getDaemon()),cm.circleSerialPort);
			}
		});
		
		cb.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				final boolean on = cb.isSelected();
				if(on) {
					List<String> list = SerialPortUtil.loadAvailablePort();
					// The model is rebuilt on every tick, so ports added or removed since the last
					// tick appear in the list.
					cbb.setModel(new DefaultComboBoxModel(list.toArray()));
				}
		        cbb.setVisible(on);
		        circleBtn.setVisible(on);
			}
			
		});
		circlePane.add(cb);
		circlePane.add(cbb);
		circlePane.add(circleBtn);
	}
}
